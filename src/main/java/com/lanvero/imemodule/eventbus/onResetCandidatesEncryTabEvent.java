package com.lanvero.imemodule.eventbus;

/**
 * 通知重置加密候选栏
 */
public class onResetCandidatesEncryTabEvent {
}
