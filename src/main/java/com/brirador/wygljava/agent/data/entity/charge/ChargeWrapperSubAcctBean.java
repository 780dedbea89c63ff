/*
 * Wraps a list of sub-account payment splits; the list starts empty, so entries can be added
 * without a null check.
 */
package com.brirador.wygljava.agent.data.entity.charge;

import java.util.ArrayList;
import java.util.List;

public class ChargeWrapperSubAcctBean {
    public List<SubAcctBean> SUB_ACCT = new ArrayList<>();

    public static class SubAcctBean {

        /**
         * MODE : 2
         * MID : 附加账户ID
         * AMT : 付款金额
         */

        public int MODE = 2;
        public String MID;
        public String AMT;

        /**
         * MODE keeps its default of 2; only the account ID and amount, both strings, are set here.
         */
        public SubAcctBean(String MID, String AMT) {
            this.MID = MID;
            this.AMT = AMT;
        }
    }
}
