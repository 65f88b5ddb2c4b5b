/*
 * Relies entirely on BctiModel's default request building and response parsing.
 */
package com.lanvezo.bctiv2.model;

public class ProductUnSubscribeModel extends BctiModel {

}
