package com.raltevo.baoxian.item;

import com.raltevo.baoxian.base.BaseItem;

/** 
 * @ClassName: ChatMessageItem
 * @Description: 聊天信息Item
 */
public class ChatMessageItem extends BaseItem {
}
