/*
 * Click handler for the login dialog that takes the typed email, asks the dialog's client for that
 * account's password and shows either the result or the lookup error in a message box.
 */
package net.lansatia.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;

import net.lansatia.model.AppLookupException;

class EmailLookupListener
  extends MouseAdapter
{
  final LoginDialog dialog;
  
  EmailLookupListener(LoginDialog dialog) {
    this.dialog = dialog;
  }
  
  @Override
  public void mouseClicked(MouseEvent e) {
    String email = this.dialog.emailField.getText().trim();
    // An email that is empty after trimming shows a prompt and skips the lookup.
    if (email.isEmpty()) {
      JOptionPane.showMessageDialog(this.dialog.frame, "请输入您的邮箱");
      return;
    }
    try {
      String password = this.dialog.client.retrievePassword(email);
      JOptionPane.showMessageDialog(this.dialog.frame, password);
    } catch (AppLookupException e1) {
      e1.printStackTrace();
      JOptionPane.showMessageDialog(this.dialog.frame, e1.getMessage());
    }
  }
}
