/*
 * Response whose info holds a ThirdLoginReturn, alongside the inherited ret and msg.
 */
package com.fendatro.sdk.model;

public class ExtLoginResult extends BaseData {
    private ThirdLoginReturn info;

    public ThirdLoginReturn getInfo() {
        return info;
    }
}
