/*
 * Listens for clicks on a codes table header. When the clicked column holds Boolean values, it
 * shows a popup whose two items set that column to true or false in every row. The constructor
 * registers the listener itself, so creating the tool is enough to attach it.
 */
package jalnetor;

import ctrl.LanguageText;
import ctrl.MAIN;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class CodesTableSelectAllTool implements MouseListener
{
    CodesTablePanel.CodesTable codesTable;

    public CodesTableSelectAllTool(CodesTablePanel.CodesTable codesTable) {
        super();
        this.codesTable = codesTable;
        codesTable.getTableHeader().addMouseListener(this);
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        final int column;
        PopupMenu popup;

        // An empty table has no row 0 to test, so no popup is shown.
        if(codesTable.getRowCount()<1)
            return;

        column = codesTable.columnAtPoint(event.getPoint());

        // Only row 0 is checked: a column counts as a check column when its first cell is a
        // Boolean.
        if(!((codesTable.getValueAt(0, column) instanceof Boolean)))
            return;

        popup = new PopupMenu(column);
        popup.show( event.getComponent(), event.getX(), event.getY() );
    }

    private class PopupMenu extends JPopupMenu {

        JMenuItem selectItem, deselectItem;

        /**
         * The column index is fixed when the popup is built, and a new popup is built for each
         * click.
         */
        public PopupMenu(final int column) {
            add( selectItem = new JMenuItem(MAIN.language.getText(LanguageText.ZaznaczCalaKolumne)));
            add( deselectItem = new JMenuItem(MAIN.language.getText(LanguageText.OdznaczCalaKolumne)));

            selectItem.addActionListener( new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    for(int i=0; i< codesTable.getRowCount(); i++)
                        codesTable.setValueAt(true, i, column);

                }
            } );

            deselectItem.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    for(int i=0; i< codesTable.getRowCount(); i++)
                        codesTable.setValueAt(false, i, column);
                }
            });
        }
    }

    @Override
    public void mouseEntered(MouseEvent arg0) {}

    @Override
    public void mouseExited(MouseEvent arg0) {}

    @Override
    public void mousePressed(MouseEvent arg0) {}

    @Override
    public void mouseReleased(MouseEvent arg0) {}
}
