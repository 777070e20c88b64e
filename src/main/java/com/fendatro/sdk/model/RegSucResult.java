/*
 * Response type that declares no fields of its own beyond BaseData.
 */
package com.fendatro.sdk.model;

public class RegSucResult extends BaseData {
}
