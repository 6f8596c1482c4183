package com.lanvero.imemodule.eventbus;

/**
 * 通知重置候选栏
 */
public class onResetCandidatesTabEvent {
}
