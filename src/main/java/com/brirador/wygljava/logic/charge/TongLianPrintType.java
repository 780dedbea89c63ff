package com.brirador.wygljava.logic.charge;

public enum TongLianPrintType {
}
