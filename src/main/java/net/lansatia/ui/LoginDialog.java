package net.lansatia.ui;

import com.alibaba.fastjson.JSONObject;

import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import net.lansatia.model.Account;
import net.lansatia.model.ActivateUrls;
import net.lansatia.model.AppLookupException;
import net.lansatia.model.AppStore;
import net.lansatia.model.Config;

public class LoginDialog{
	AppStore client=new AppStore();
	JFrame frame;
	private JPanel formPanel;
	private JDialog dialog;
	JTextField emailField;
	private JTextField passwordField;
	
	private Account user;
	
	private JPanel buildForm(String text1,String text2,Boolean secure){
		formPanel = new JPanel();
		formPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		formPanel.setPreferredSize(new Dimension(320,110));
		formPanel.setLayout(null);
		
		JLabel account=new JLabel(text1);
		account.setBounds(20, 15, 50, 30);
		formPanel.add(account);
		
		JLabel passwordLabel = new JLabel(text2);
		passwordLabel.setBounds(20, 65, 50, 30);
		formPanel.add(passwordLabel);
		
		emailField = new JTextField();
		emailField.setBounds(70, 15, 230, 30);
		formPanel.add(emailField);
		emailField.setColumns(10);
		
		if(secure)passwordField = new JPasswordField();
		else passwordField=new JTextField();
		
		passwordField.setBounds(70, 65, 230, 30);
		formPanel.add(passwordField);
		return formPanel;
	}
	
	public void onLogin(){
		
		String email=this.emailField.getText().trim();
		if(email.isEmpty()){
			JOptionPane.showMessageDialog(this.frame, "请输入您的邮箱");
			return;
		}
		String password=this.passwordField.getText().trim();
		if(password.isEmpty()){
			JOptionPane.showMessageDialog(this.frame, "请输入密码");
			return;
		}
		
		this.submit(email, password, true,false);
	}
	
	public void onRegister(){
		String email=this.emailField.getText().trim();
		if(email.isEmpty()){
			JOptionPane.showMessageDialog(this.frame, "请输入您的邮箱");
			return;
		}
		String password=this.passwordField.getText().trim();
		if(password.isEmpty()){
			JOptionPane.showMessageDialog(this.frame, "请输入密码");
			return;
		}
		
		this.submit(email, password, false,false);
	}
	
	private boolean submit(String email,String password,Boolean login,Boolean auto){
		try{
			if(!login){
				if(JOptionPane.showConfirmDialog(this.frame, "账号密码将发送至邮箱，您确认邮箱可以正常收邮件吗","注册提醒",JOptionPane.YES_NO_OPTION)==JOptionPane.NO_OPTION){
					return false;
				}
			}
			
			String result = client.login(email, password, !login);
			if(login){
				if(!auto)JOptionPane.showMessageDialog(this.frame, "登录成功");
				if(this.client.getCurrentUser().getLastVersion()>Config.VERSION_CODE){
					int val=JOptionPane.showConfirmDialog(this.frame, "有新版本可以下载了，是否去下载","更新提醒",JOptionPane.YES_NO_OPTION);
					if(val==JOptionPane.YES_OPTION){
						String downloadUrl=ActivateUrls.getProperty(MainFrame.getConfig(),"ausigner_downloadUrl",Config.DOWNLOAD_URL);
						SwingUtils.openBrowser(downloadUrl);
					}
				}
			}else{
				if(result.startsWith("{")){
					JOptionPane.showMessageDialog(this.frame, JSONObject.parseObject(result).get("message"));
				}else{
					JOptionPane.showMessageDialog(this.frame, result);
				}
			} 			
			if(this.dialog!=null){
				this.dialog.hide();
			}
			return true;
		}catch(AppLookupException ex){
			if(ex.getCode()==0){
				if(login){
					SwingUtils.showErrorDialog(this.frame, ex.getMessage());
				}else{
					JOptionPane.showMessageDialog(this.frame, "该邮箱账号已存在，请重新输入邮箱");
				}
			}else{
				SwingUtils.showErrorDialog(this.frame, ex.getMessage());
				SwingUtils.openBrowser("http://www.site.example");
			}
		}catch(Exception ex){
			ex.printStackTrace();
			JOptionPane.showMessageDialog(this.frame, "登录操作发生异常： "+ex.getMessage());
		}
		return false;
	}
	
	public void start(JFrame frame){
		this.frame=frame;
		Account user=this.client.getCurrentUser();
		if(user==null || !this.submit(user.getEmail(), user.getPassword(), true,true)){
			JButton loginButton = SwingUtils.createButton("登录");
			loginButton.setPreferredSize(new Dimension(90, 35));
			
			JButton registerButton = SwingUtils.createButton("注册");
			registerButton.setPreferredSize(new Dimension(90, 35));
			
			loginButton.addMouseListener(new LoginClickListener(this));
			registerButton.addMouseListener(new RegisterListener(this));
			
			JButton findButton = SwingUtils.createButton("找回密码");
			findButton.setPreferredSize(new Dimension(90, 35));
			findButton.addMouseListener(new EmailLookupListener(this));
			
			JButton[] buttons=new JButton[]{findButton,registerButton,loginButton};
			
			JPanel formPanel=this.buildForm("邮箱","密码",false);
			showDialog(formPanel,"登录/注册",buttons);
		}
	}
	
	public void showDialog(JPanel formPanel,String title,JButton[] buttons){
		JOptionPane optionPane = new JOptionPane(formPanel,JOptionPane.INFORMATION_MESSAGE,JOptionPane.DEFAULT_OPTION,null,
				buttons,buttons[0]);
		optionPane.setInitialValue(buttons[0]);
		this.dialog = optionPane.createDialog(this.frame,title);
		optionPane.selectInitialValue();
		
		this.dialog.show();
		this.dialog.dispose();
	}
	
	public void changePassword(JFrame frame){
		this.frame=frame;
		Account user=this.client.getCurrentUser();
		if(user==null){
			JOptionPane.showMessageDialog(this.frame,"You not login","Tip",JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		
		if(!user.isDefaultPass()){
			String oldPassword="";
			while(oldPassword!=null && !oldPassword.trim().equals(user.getPassword())){
				oldPassword=JOptionPane.showInputDialog(this.frame, "请输入现在的密码");
			}
			if(oldPassword==null)return;
		}
		
		String newPassword="";
		while(newPassword!=null && newPassword.trim().isEmpty()){
			newPassword=JOptionPane.showInputDialog(this.frame, "请输入您的新密码");
		}
		if(newPassword==null)return;
		try{
			user=client.changePassword(user.getPassword(),newPassword);
			JOptionPane.showMessageDialog(this.frame,"密码已经成功修改为 "+user.getPassword(),"Tip",JOptionPane.INFORMATION_MESSAGE);
		}catch(Exception ex){
			JOptionPane.showMessageDialog(this.frame,ex.getMessage(),"Tip",JOptionPane.INFORMATION_MESSAGE);
		}	
	}
	
	public void showChangePasswordDialog(JFrame frame){
		this.frame=frame;
		this.user=this.client.getCurrentUser();
		if(user==null){
			JOptionPane.showMessageDialog(this.frame,"You not login","Tip",JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		
		JButton changeButton = SwingUtils.createButton("修改密码");
		changeButton.setPreferredSize(new Dimension(190, 35));
		changeButton.addMouseListener(new ChangePasswordListener(this));
		
		JButton[] buttons=new JButton[]{changeButton};
		
		JPanel formPanel=this.buildForm("原密码","新密码",true);
		showDialog(formPanel,"修改密码",buttons);
		
		
	}
	
	public void submitPasswordChange(){
		
		String oldPassword=this.emailField.getText().trim();
		if(oldPassword.isEmpty() || !oldPassword.trim().equals(this.user.getPassword())){
			JOptionPane.showMessageDialog(this.frame, "请输入正确的原密码");
			return;
		}
		
		String newPassword=this.passwordField.getText().trim();
		if(newPassword.isEmpty()){
			JOptionPane.showMessageDialog(this.frame, "请输入您的新密码");
			return;
		}
		try{
			this.user=client.changePassword(oldPassword,newPassword);
			JOptionPane.showMessageDialog(this.frame,"密码已经成功修改为 "+this.user.getPassword(),"Tip",JOptionPane.INFORMATION_MESSAGE);
			if(this.dialog!=null){
				this.dialog.hide();
			}
		}catch(Exception ex){
			JOptionPane.showMessageDialog(this.frame,ex.getMessage(),"Tip",JOptionPane.INFORMATION_MESSAGE);
		}	
	}
}
