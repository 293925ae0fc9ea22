package net.lansatia.ui;

import java.awt.event.MouseMotionAdapter;

/**
 * 提示面板显示时吞掉鼠标移动事件
 */
class MessagePaneMouseMotionListener extends MouseMotionAdapter {
}
