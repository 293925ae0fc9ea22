package net.lansatia.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.datatransfer.StringSelection;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableRowSorter;

import net.lansatia.model.AppStore;
import net.lansatia.model.CertInfo;

public class CertPanel extends JPanel{
	private JTable table;
	private JTextField searchField;
	JLabel countLabel;
	JCheckBox selectAllBox;
	JFrame frame;
	JPopupMenu popupMenu;
	
	ArrayList<CertInfo> certs;
	ArrayList<CertInfo> filteredCerts=new ArrayList<>();
	private JTextField extraField;
	AppStore client=new AppStore();
	
	public CertPanel init(JFrame frame){
		this.frame=frame;
		
		this.addComponentListener(new PanelComponentListener(this));
		
		this.setBackground(Color.WHITE);
		setLayout(new BorderLayout(0, 0));
		
		JPanel buttonsPanel = new JPanel();
		buttonsPanel.setBackground(Color.WHITE);
		FlowLayout flowLayout = (FlowLayout) buttonsPanel.getLayout();
		flowLayout.setAlignment(FlowLayout.RIGHT);
		add(buttonsPanel);
		this.add("North", buttonsPanel);
		
		countLabel = new JLabel("证书总数:0");
		countLabel.setForeground(new Color(138, 147, 179));
		countLabel.setFont(new Font("Dialog", Font.PLAIN, 20));
		buttonsPanel.add(countLabel);
		
		Component horizontalStrut_1 = Box.createHorizontalStrut(100);
		buttonsPanel.add(horizontalStrut_1);
		
		searchField = new JTextField();
		searchField.setToolTipText("输入信息搜索证书");
		searchField.setFont(new Font("Dialog", Font.PLAIN, 20));
		buttonsPanel.add(searchField);
		searchField.setColumns(15);
		
		JButton searchButton = SwingUtils.createButton("搜索");
		buttonsPanel.add(searchButton);
		searchButton.addMouseListener(new SearchClickListener(this));
		
		JButton refreshButton = SwingUtils.createButton("更新全部证书");
		buttonsPanel.add(refreshButton);
		refreshButton.addMouseListener(new RefreshClickListener(this));
		
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		scrollPane.setBackground(Color.WHITE);
		scrollPane.getViewport().setBackground(Color.WHITE);
		this.add("Center", scrollPane);
		
		table =createTable();
		scrollPane.setViewportView(table);
		
		JPanel bottomPanel = new JPanel();
		bottomPanel.setBackground(Color.WHITE);
		add("South", bottomPanel);
		
		Component horizontalStrut = Box.createHorizontalStrut(30);
		bottomPanel.add(horizontalStrut);
		
		JButton addButton = SwingUtils.createButton("添加证书");
		bottomPanel.add(addButton);
		addButton.addMouseListener(new AddCertListener(this,frame));
		
		JButton deleteButton = SwingUtils.createButton("删除");
		deleteButton.setPreferredSize(new Dimension(85, 35));
		bottomPanel.add(deleteButton);
		
		deleteButton.addMouseListener(new DeleteCertListener(this));
		
		createPopupMenu();
		return this;
	}
	
	private void createPopupMenu(){
		this.popupMenu = new JPopupMenu();
		JMenuItem deleteItem = new JMenuItem();
		deleteItem.setText("删除证书   ");
		deleteItem.addActionListener(new DeleteMenuListener(this));
		
		
		JMenuItem getDataItem = new JMenuItem();
		getDataItem.setText("复制信息   ");
		getDataItem.addActionListener(new CopyMenuListener(this));
		
		this.popupMenu.add(getDataItem);
		this.popupMenu.add(deleteItem);
		
		this.table.addMouseListener(new TableMouseListener(this));
	}
	
	final void filter(String filterType){
		if(this.certs==null){
			try {
				this.certs=client.getCerts();
			} catch (Exception e1) {
				e1.printStackTrace();
				JOptionPane.showMessageDialog(this.frame, e1.getMessage());
			}
		}
		if(this.certs==null)return;
		this.filteredCerts.clear();
		if("key".equals(filterType)){
			String key=this.searchField.getText().trim();
			if(!key.isEmpty()){
				this.filteredCerts.clear();
				for(CertInfo cert:this.certs){
					if((cert.getId()+"").equals(key)||cert.getCertName().indexOf(key)>=0){
						this.filteredCerts.add(cert);
					}
				}
			}else{
				this.filteredCerts.addAll(this.certs);
			}
		}
		this.refreshTable();
	}
	
	

	
	final void handleAction(String actionCommand,Object obj){
		if(this.client.getCurrentUser()==null){
			JOptionPane.showMessageDialog(this.frame, "请先登录");
			return;
		}
		if(this.filteredCerts==null || this.certs==null){
			return;
		}
		int row=this.table.getSelectedRow();
		if(row==-1)return;
		
		int[] rows=this.table.getSelectedRows();
		if(this.filteredCerts.size()<=row)return;
		
		DefaultTableModel model=(DefaultTableModel)this.table.getModel();
		if(model.getRowCount()!=this.filteredCerts.size()){
			return;
		}
		row=this.table.convertRowIndexToModel(row);
		CertInfo cert=this.filteredCerts.get(row);
		if("copyCertData".equals(actionCommand)){
			this.getToolkit().getSystemClipboard().setContents(new StringSelection(cert.toJson()), null);
		}else if("delCert".equals(actionCommand)){
			try{
				if(rows.length!=1){
					return;
				}
				if(JOptionPane.showConfirmDialog(this.frame, "是否确认删除证书编号  "+cert.getId()+" ："+cert.getCertName(),null,JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION){
					client.deleteCert(cert.getId());
					model.removeRow(row);
					
					this.certs.remove(cert);
					this.filteredCerts.remove(cert);
				}
			}catch(Exception ex){
				SwingUtils.setGlassPaneBlocking(this.frame, false);
				ex.printStackTrace();
				JOptionPane.showMessageDialog(this.frame,ex.getMessage());
			}
		}
	}
	
	void showPopup(MouseEvent e){
		if(e.getButton()==MouseEvent.BUTTON3){
			int row=this.table.rowAtPoint(e.getPoint());
			if(row==-1)return;
			table.setRowSelectionInterval(row, row);
			this.popupMenu.show(table,e.getX(), e.getY());
		}
	}
	
	protected void reload(){
		if(this.client.getCurrentUser()==null){
			return;
		}
		new Thread(new ReloadTask(this)).start();		
	}
	
	final void refreshTable(){
		DefaultTableModel model=(DefaultTableModel)this.table.getModel();
		model.setRowCount(0);
		this.countLabel.setText("证书总数:"+this.filteredCerts.size());
		for(int i=0;i<this.filteredCerts.size();i++){
			CertInfo cert=this.filteredCerts.get(i);
			model.addRow(new Object[]{cert.getId()+"",cert.getCertName(),cert.getCreateTime(),cert.getExpireDate()});
		}
	}
	
	private JTable createTable(){
		JTable table=new JTable();
		String[] columnNames = new String[]{"证书编号","证书名称","添加时间","到期时间"};
		
		Object[][] rowDatas = new Object[][] {};
		
		CertTableModel model=new CertTableModel(this, rowDatas, columnNames);
		table.setModel(model);
		
		table.setRowSorter(new TableRowSorter<>(model));
		table.setRowHeight(30);
		
		table.getColumnModel().getColumn(0).setPreferredWidth(40);
		table.getModel().addTableModelListener(new TableModelChangeListener(this));
		
		return table;
	}
	
	public int parseDate(String value) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        try {
        	// 校验每个输入值是否有效
            sdf.setLenient(false);
            return (int) (sdf.parse(value).getTime() / 1000);
        } catch (Exception ex) {
            return -1;
        }
    }
	
	public String formatDate(long date){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(new Date(date*1000));
	}
	
	public int parseDateString(String value) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        
        try {
        	// 校验每个输入值是否有效
            sdf.setLenient(false);
            return (int) (sdf.parse(value).getTime() / 1000);
        } catch (Exception ex) {
            return -1;
        }
    }
}
