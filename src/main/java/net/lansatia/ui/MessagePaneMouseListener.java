package net.lansatia.ui;

import java.awt.event.MouseAdapter;

/**
 * 提示面板显示时吞掉鼠标事件
 */
class MessagePaneMouseListener extends MouseAdapter {
}
