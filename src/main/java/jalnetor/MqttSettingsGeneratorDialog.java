/*
 * Shows a modal window that wraps a MqttSettingsGeneratorPanel between a title and a cancel
 * button. When the window is built, the panel's serial number field is filled from
 * Parameter.DEVICE_ID. The panel is created before loadSerialNumber is called, and that order is
 * required because loading writes into the panel. getPanel hands the panel to callers once the
 * dialog exists.
 */
package jalnetor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import rep.Parameter;

/**
 * Dialog do generowania ustawień MQTT na podstawie numeru seryjnego.
 * 
 * Dialog zapewnia interfejs użytkownika do:
 * - Automatycznego wczytywania numeru seryjnego z urządzenia
 * 
 * @see MqttSettingsGeneratorPanel
 */
public class MqttSettingsGeneratorDialog extends JDialog 
{
    private static final long serialVersionUID = 1L;
    private MqttSettingsGeneratorPanel panel;
    
    /**
     * Tworzy nowy dialog generatora ustawień MQTT.
     * 
     * @param parent okno nadrzędne (może być null)
     */
    public MqttSettingsGeneratorDialog(JFrame parent) 
    {
        // Modal, so showing the dialog blocks the caller until it is disposed.
        super(parent, "Generowanie Ustawień MQTT", true);
        setSize(800, 700);
        setLocationRelativeTo(parent);
        // The window close box releases the dialog just like the cancel button does.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        // Fixed at 800x700 and centred on the parent, or on the screen when the parent is null.
        setResizable(false);
        
        JPanel contentPanel = new JPanel(new BorderLayout(10, 10));
        contentPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
        
        JLabel titleLabel = new JLabel("Generowanie Ustawień MQTT");
        titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        titleLabel.setFont(new Font("Arial", Font.BOLD, 18));
        titleLabel.setForeground(Color.RED);
        contentPanel.add(titleLabel, BorderLayout.NORTH);
        
        panel = new MqttSettingsGeneratorPanel();
        contentPanel.add(panel, BorderLayout.CENTER);
        
        JButton closeButton = new JButton("Anuluj");
        closeButton.addActionListener(new ActionListener() 
        {
        	public void actionPerformed(ActionEvent e) 
        	{
        		dispose();
        	}
        });
        
        JPanel buttonPanel = new JPanel();
        buttonPanel.add(closeButton);
        contentPanel.add(buttonPanel, BorderLayout.SOUTH);
        
        add(contentPanel);
        
        // Must follow the creation of panel, since loadSerialNumber writes into panel's serial
        // number field.
        loadSerialNumber();
    }
    
    /**
     * Wczytuje numer seryjny z urządzenia i ustawia go w panelu.
     */
    public void loadSerialNumber() 
    {
    	// A null or empty value shows an error box and leaves the field untouched; when called
    	// from the constructor the box appears before the dialog itself is shown.
    	String serialNumber = Parameter.DEVICE_ID.valueToString();
        if (serialNumber != null && !serialNumber.isEmpty()) 
        {
            panel.getSerialNumberField().setText(serialNumber);
        } 
        else 
        {
            JOptionPane.showMessageDialog(this, 
                "Nie można odczytać numeru seryjnego z urządzenia!", 
                "Błąd", 
                JOptionPane.ERROR_MESSAGE);
        }
    }
    
    /**
     * Zwraca panel generatora ustawień MQTT.
     * 
     * @return panel generatora
     */
    public MqttSettingsGeneratorPanel getPanel() 
    {
        return panel;
    }
}
