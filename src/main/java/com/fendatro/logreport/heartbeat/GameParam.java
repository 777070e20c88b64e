package com.fendatro.logreport.heartbeat;

/**
 * Game parameters handed to the report service when the game starts. The SDK sets none yet.
 */
public class GameParam {
}
