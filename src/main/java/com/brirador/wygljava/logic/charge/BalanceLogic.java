package com.brirador.wygljava.logic.charge;

public class BalanceLogic {
}
