package net.lansatia.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * 选择按钮：选择指定扩展名的文件，路径填入文本框
 */
class SelectFileListener extends MouseAdapter {
	final JFrame frame;
	final JTextField field;
	final String extension;

	SelectFileListener(JFrame frame, JTextField field, String extension) {
		this.frame = frame;
		this.field = field;
		this.extension = extension;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		File file = choose(frame, extension);
		if (file != null) {
			field.setText(file.getPath());
		}
	}

	static File choose(JFrame frame, String extension) {
		JFileChooser chooser = new JFileChooser();
		chooser.setFileFilter(new FileNameExtensionFilter("*." + extension, extension));
		if (chooser.showOpenDialog(frame) != JFileChooser.APPROVE_OPTION) {
			return null;
		}
		return chooser.getSelectedFile();
	}
}
