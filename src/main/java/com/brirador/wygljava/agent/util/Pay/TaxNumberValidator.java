/*
 * Validates a tax number as uppercase letters and digits only, 15, 18 or 20 characters long,
 * showing a toast when it fails.
 */
package com.brirador.wygljava.agent.util.Pay;

import com.brirador.delegate.utils.ToastUtil;

import java.util.regex.Pattern;

public class TaxNumberValidator {

	public static boolean isValidTaxNumber(String taxNumber) {

		String regex = "^[A-Z0-9]+$";
		// Empty input fails too, since the pattern needs at least one character.
		if(!Pattern.matches(regex, taxNumber)){
			ToastUtil.show("税号不合法,请重新输入");
			return false;
		}

		int[] validLengths = {15, 18, 20};
		int inputLength = taxNumber.length();
		boolean isInList = false;

		for (int length : validLengths) {
			if (inputLength == length) {
				isInList = true;
				break;
			}
		}

		if(!isInList){
			ToastUtil.show("税号不合法,请重新输入");
			return false;
		}

		return true;
	}
}
