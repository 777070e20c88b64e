/*
 * Response type that adds no fields beyond what BaseData declares.
 */
package com.fendatro.sdk.model;

public class GetVerificationCodeResult extends BaseData {
}
