package net.lansatia.ui;

import java.awt.event.MouseMotionAdapter;

/**
 * 玻璃面板阻塞时吞掉鼠标移动事件
 */
class GlassPaneMouseMotionListener extends MouseMotionAdapter {
}
