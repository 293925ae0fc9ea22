package net.lansatia.ui;

import java.awt.event.MouseAdapter;

/**
 * 玻璃面板阻塞时吞掉鼠标事件
 */
class GlassPaneMouseListener extends MouseAdapter {
}
