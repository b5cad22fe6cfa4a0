package com.welvivik.motorcade.modules.authentication.beans;

/**
 * 货车帮认证列表的一行：标题、显示内容、图片地址和认证状态，与统一认证的一行相同
 */
public class HuoCheItem extends CommenItem {
}
