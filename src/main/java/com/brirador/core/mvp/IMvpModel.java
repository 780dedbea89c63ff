package com.brirador.core.mvp;

/**
 * Marks a model of the MVP screens; a presenter creates its model from its type argument.
 */
public interface IMvpModel {
}
