/*
 * Uses BctiModel's default request building and response parsing unchanged.
 */
package com.lanvezo.bctiv2.model;

public class ProductSubscribeModel extends BctiModel {

}
