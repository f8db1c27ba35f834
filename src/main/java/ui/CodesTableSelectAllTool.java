/*
 * Adds select-all and deselect-all actions to a codes table. Clicking a header cell whose column
 * holds Boolean values opens a popup whose two items set that column to true or false in every
 * row.
 */
package ui;

import ctrl.LanguageText;
import ctrl.MAIN;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class CodesTableSelectAllTool implements MouseListener {
    CodesTablePanel.CodesTable codesTable;

    public CodesTableSelectAllTool(CodesTablePanel.CodesTable codesTable) {
        this.codesTable=codesTable;
        // Registered on the header, so only header clicks reach mouseClicked.
        codesTable.getTableHeader().addMouseListener(this);
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // An empty table has no row 0 to inspect, so the click is ignored; the column type is
        // judged from the first row's value alone.
        if (codesTable.getRowCount()<1) return;
        int col=codesTable.columnAtPoint(e.getPoint());
        if (!(codesTable.getValueAt(0, col) instanceof Boolean)) return;
        PopupMenu menu=new  PopupMenu(col);
        menu.show(e.getComponent(), e.getX(), e.getY());
    }

    @Override public void mousePressed(MouseEvent e) { }
    @Override public void mouseReleased(MouseEvent e) { }
    @Override public void mouseEntered(MouseEvent e) { }
    @Override public void mouseExited(MouseEvent e) { }

    private class PopupMenu extends JPopupMenu {
        JMenuItem selectItem;
        JMenuItem deselectItem;
        /**
         * The column index is fixed when the menu is built, while the row count is read again each
         * time an item is chosen.
         */
        public PopupMenu (final int col) {
            add(selectItem=new JMenuItem(MAIN.language.getText(LanguageText.ZaznaczCalaKolumne)) );
            add(deselectItem=new JMenuItem(MAIN.language.getText(LanguageText.OdznaczCalaKolumne)));
            selectItem.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent e) {
              for (int i=0; i<codesTable.getRowCount(); i++){ codesTable.setValueAt(true, i, col );};
            }
          });
            deselectItem.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent e) {
              for (int i=0; i<codesTable.getRowCount(); i++){ codesTable.setValueAt(false, i, col );};
            }
          });
        }

    }
}
