/*
 * Swing row for one step: three icon labels for waiting, working and done, with only one visible
 * at a time, beside a text label. showWork also runs the step's StepJob synchronously on the
 * calling thread. Because repaint only queues a paint, a long job run on the event thread delays
 * the working icon until the job returns.
 */
package norbelia.specialtool;

import java.awt.BorderLayout;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class IndicatorPanel extends JPanel {
	private static final long serialVersionUID = -7758581813809285627L;
	private JLabel lblWait;
	private JLabel lblWork;
	private JLabel lblDone;
	private JLabel lblStep;
	private StepJob job; 
	
	public void hideAllIndicators(){
		lblWait.setVisible(false);
		lblWork.setVisible(false);
		lblDone.setVisible(false);
		this.repaint();
	}
	public void showWait(){
		lblWait.setVisible(true);
		lblWork.setVisible(false);
		lblDone.setVisible(false);
		this.repaint();
	}
	public void showWork(){
		lblWait.setVisible(false);
		lblWork.setVisible(true);
		lblDone.setVisible(false);
		this.repaint();
		// The job runs after the labels switch, on this same thread.
		doJob();
	}
	public void showDone(){
		lblWait.setVisible(false);
		lblWork.setVisible(false);
		lblDone.setVisible(true);
		this.repaint();
	}

	public IndicatorPanel() {
		// Default text "..." with an empty job, so doJob does nothing.
		this("...",new StepJob(){
			@Override
			public void doJob() {
			}
		});
	}
	
	public IndicatorPanel(String infoIndicator, StepJob newJob) {
		job = newJob;
		setLayout(new BorderLayout(0, 0));
		
		JPanel panel = new JPanel();
		add(panel, BorderLayout.WEST);
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		
		lblWait = new JLabel("");
		lblWait.setIcon(new ImageIcon(IndicatorPanel.class.getResource("/norbelia/specialtool/img/wait.gif")));
		panel.add(lblWait);
		
		lblWork = new JLabel("");
		lblWork.setIcon(new ImageIcon(IndicatorPanel.class.getResource("/norbelia/specialtool/img/working.gif")));
		panel.add(lblWork);
		
		lblDone = new JLabel("");
		lblDone.setIcon(new ImageIcon(IndicatorPanel.class.getResource("/norbelia/specialtool/img/done.gif")));
		panel.add(lblDone);
		
		lblStep = new JLabel(infoIndicator);
		add(lblStep, BorderLayout.CENTER);
		// Every panel starts in the waiting state.
		showWait();
		
	}
	public void doJob() {
		// A null job is skipped.
		if(job!=null){
			job.doJob();
		}
	}
	
}
