package com.fendatro.third;

/**
 * State of the channel adapter: set by Tsdk as the channel SDK inits and logs in.
 */
public enum SDKState {
    StateDefault,
    StateInited,
    StateLogin,
    StateLogined
}
