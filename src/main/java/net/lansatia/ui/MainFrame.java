package net.lansatia.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.IOException;
import java.util.Locale;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import net.lansatia.Messages;
import net.lansatia.model.ActivateUrls;
import net.lansatia.model.Config;

public class MainFrame{
	private static MainFrame instance;
	JFrame frame;
	private JTabbedPane tabs;
	private SignTabPanel signPanel;
	
	private static Properties config;

	public static MainFrame getInstance(){
		if(instance==null){
			instance=new MainFrame();
		}
		return instance;
	}
	
	public JTabbedPane getTabs(){
		return this.tabs;
	}
	
	public JFrame getFrame(){
		return this.frame;
	}
	
	public SignTabPanel getSignPanel(){
		return signPanel;
	}
	
	private MainFrame(){
	}
	
	public void show(){
		config=ActivateUrls.loadConfig();
		
		this.buildUi();
		this.frame.setVisible(true);
		
		LoginDialog login=new LoginDialog();
		login.start(this.frame);
	}
	
	private void buildUi() {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch ( Exception e) {
			try {
				UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			} catch (ClassNotFoundException | InstantiationException | IllegalAccessException | UnsupportedLookAndFeelException ex) {
				ex.printStackTrace();
			}
			e.printStackTrace();
		}
		frame = new JFrame();
		
		frame.addWindowListener(new MainWindowListener(this));
		
		frame.getContentPane().setBackground(Color.WHITE);
		String title=ActivateUrls.getProperty(config,"ausigner_title",Messages.getString("apptitle"));
		frame.setTitle(title);
		frame.setBounds(100, 100, 1200, 680);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.getContentPane().setLayout(new BorderLayout(0, 0));
		
		Image iconImg = java.awt.Toolkit.getDefaultToolkit().getImage(getClass().getResource("/icon.png"));
		frame.setIconImage(iconImg);
		
		Toolkit kit = Toolkit.getDefaultToolkit(); 
		// 获取屏幕的尺寸
		Dimension screenSize = kit.getScreenSize();
		frame.setLocation((int)(screenSize.getWidth() -frame.getWidth())/2,(int)(screenSize.getHeight() - frame.getHeight())/2);
		
		JEditorPane topPane = this.buildTopPane();
		frame.getContentPane().add(topPane, BorderLayout.NORTH);

		JPanel panel = new JPanel();
		frame.getContentPane().add(panel, BorderLayout.SOUTH);
		
		String bottomText=ActivateUrls.getProperty(config,"ausigner_bottomText","Copyright product.example, email: support@product.example,version 20191120");
		JLabel label=new JLabel(bottomText);
		
		String bottomUrl=ActivateUrls.getProperty(config,"ausigner_bottomUrl","http://www.site.example");
		label.addMouseListener(new BottomLinkListener(this,bottomUrl));
		
		label.setFont(new Font("Dialog", Font.PLAIN, 16));
		label.setForeground(new Color(138, 147, 179));
		panel.add(label);
		
		tabs=new JTabbedPane(JTabbedPane.TOP);
		tabs.setFont(new Font("Adobe 宋体 Std L", Font.PLAIN, 24));
		
		frame.getContentPane().add(tabs, BorderLayout.CENTER);
		
		this.signPanel=new SignTabPanel().buildUi(frame);
		tabs.add("签名",this.signPanel);
		
		tabs.add("代理签名",new SignPanel().buildUi(frame));
		tabs.add("模块注入",new ModuleInjectPanel().buildUi(this.frame));
		tabs.add("应用管理",new AppListPanel().buildUi(frame));
		tabs.add("证书管理",new CertPanel().init(frame));
		tabs.add("我的信息",new UserInfoPanel().buildUi(frame));
	}
	
	private JEditorPane buildTopPane(){
		JEditorPane topPane = new JEditorPane();
		topPane.setEditable(false);
		topPane.setBackground(new Color(240, 240, 240));
		topPane.setBorder(null);
		Dimension size=new Dimension(Integer.MAX_VALUE, 140);
		topPane.setMaximumSize(size);
		
		try {
			String url=Config.SIGN_API_URL+"&action=announce";
			url=ActivateUrls.getProperty(config,"ausigner_topHTML",url);
			if(!this.isUrl(url))url="file:/"+ActivateUrls.getAppDir()+"\\"+url;
			topPane.setPage(url);
			
		} catch (IOException e) {
			try {
				if(Locale.getDefault().getLanguage().equals(new Locale("zh").getLanguage())){
					topPane.setPage(this.getClass().getResource("/isign_top_zh.html"));
				}else{
					topPane.setPage(this.getClass().getResource("/isign_top.html"));
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		
		topPane.addPropertyChangeListener(new TopPanePropertyListener(this,topPane,size));
		topPane.addHyperlinkListener(new TopPaneHyperlinkListener(this,topPane));
		this.frame.addComponentListener(new TopPaneResizeListener(this,topPane));
		return topPane;
	}
	
	

	public boolean isUrl(String urls){
		boolean result = false;
		String regex="(((https|http)?://)?([a-z0-9]+[.])|(www.))\\w+[.|\\/]([a-z0-9]{0,})?[[.]([a-z0-9]{0,})]+((/[\\S&&[^,;\u4e00-\u9fa5]]+)+)?([.][a-z0-9]{0,}+|/?)";//设置正则表达式   

		Pattern pat = Pattern.compile(regex.trim());      
		   Matcher mat = pat.matcher(urls.trim());      
		   if(mat.matches()){
			   result = true;//url合法  
		   }
		return result;
	} 

	
	public static Properties getConfig(){
		return config;
	}
}
