/*
 * Lazily created singleton holding one MessageItem for the conversation being viewed; each
 * setMessageItem call replaces the previous one.
 */
package com.raltevo.baoxian.app;

import com.raltevo.baoxian.item.MessageItem;

/**
 * 记录当前正在查看的推送会话
 */
public class ChatManager {
	private static ChatManager instance;
	private MessageItem messageItem;

	private ChatManager() {
	}

	public static ChatManager getInstance() {
		if (instance == null) {
			instance = new ChatManager();
		}
		return instance;
	}

	public void setMessageItem(MessageItem messageItem) {
		this.messageItem = messageItem;
	}
}
