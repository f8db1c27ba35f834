/*
 * Shows a list of items as radio buttons, one per item in item order, stacked vertically or in a
 * row, with only one selected at a time. The constructor copies the items and builds the buttons,
 * and each button's click goes through setSelectedIndex. That method is the only writer of
 * selectedIndex: it selects the button, writes the index to the bound parameter through setParam,
 * and notifies change listeners when the index changed. setValue, getValue and setSelectedItem are
 * wrappers over that same index. Making the panel non-editable shows a transparent overlay that
 * takes mouse events away from the buttons.
 */
package ui.components;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.OverlayLayout;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import pl.galsano.workbench.functionalities.Dialog;

/**
 * Komponent UI reprezentujący listę przycisków radio
 * Można ustawić pionowy (domyślnie) lub poziomy układ przycisków
 * 
 * Konstruktory mogą przyjmować parametr funkcji typu Function<T, String> do generowania etykiet przycisków.
 * Jeśli nie zostanie podany, używana jest metoda toString() elementów.
 * Można tez ustawić blokadę edycji komponentu, używając metody setEditable(boolean).
 * 
 * @param <T> Typ elementów listy
 */
public class RadioButtonListPanel<T> extends JPanel {
    private static final long serialVersionUID = 154L;

    /**
     * Orientacje układu przycisków radio
     */
    public enum Orientation {
        /** Pionowa orientacja przycisków */
        VERTICAL,
        /** Pozioma orientacja przycisków */
        HORIZONTAL
    }

    /**
     * Interfejs nasłuchiwania kliknięcia przycisku
     */
    public interface OtherButtonClickListener {
        /**
         * Wywoływana przy kliknięciu przycisku
         * @param clickedIndex indeks klikniętego przycisku
         * @param selectedIndex aktualnie wybrany indeks
         */
        void onOtherButtonClicked(int clickedIndex, int selectedIndex);
    }
    /**
     * Copied from the caller's list, so index i here always matches radioButtons.get(i).
     */
    private final List<T> items;
    private final ButtonGroup buttonGroup;
    /**
     * Holds only the buttons, not the spacing struts, so its indices match items even though
     * contentPanel has more children.
     */
    private final List<JRadioButton> radioButtons;
    private final Orientation orientation;
    private final Function<T, String> labelProvider;
    private final List<ChangeListener> changeListeners;
    private final List<OtherButtonClickListener> otherButtonClickListeners;
    /**
     * -1 means nothing is selected; it stays -1 until a selection is made, so no button starts
     * checked.
     */
    private int selectedIndex = -1;
    /**
     * Target that setParam writes to; while it is null, selecting still works but nothing is
     * written.
     */
    private rep.Parameter parameter;
    /**
     * Mirrors the overlay: when false, glassPanel is visible over the buttons.
     */
    private boolean editable = true;

    // Panel z warstwową kompozycją
    private JPanel contentPanel;  // Panel z przyciskami radio
    /**
     * Stacked above contentPanel by the OverlayLayout; while visible, it receives pointer events
     * in place of the buttons.
     */
    private JPanel glassPanel;    // Przezroczysta warstwa

    /**
     * Fallback label source: uses toString, and labels a null item "null" instead of throwing.
     */
    private static final Function<Object, String> DEFAULT_LABEL_PROVIDER = new Function<Object, String>() {
        @Override
        public String apply(Object obj) {
            return obj != null ? obj.toString() : "null";
        }
    };

    /**
     * Vertical layout with toString labels.
     */
    public RadioButtonListPanel(ArrayList<T> items) {
        this(items, Orientation.VERTICAL);
    }

    public RadioButtonListPanel(ArrayList<T> items, Orientation orientation) {
        this(items, orientation, null);
    }

    /**
     * A null list throws; a null orientation becomes VERTICAL; a null labelProvider falls back to
     * DEFAULT_LABEL_PROVIDER, whose cast works because generics are erased.
     */
    public RadioButtonListPanel(ArrayList<T> items, Orientation orientation, Function<T, String> labelProvider) {
        if (items == null)
            throw new IllegalArgumentException("Lista items nie może być null");

        this.items = new ArrayList<>(items);
        this.orientation = (orientation != null) ? orientation : Orientation.VERTICAL;
        this.labelProvider = (labelProvider != null) ? labelProvider : (Function<T, String>) DEFAULT_LABEL_PROVIDER;
        this.buttonGroup = new ButtonGroup();
        this.radioButtons = new ArrayList<>();
        this.changeListeners = new ArrayList<>();
        this.otherButtonClickListeners = new ArrayList<>();

        // Must run last, since building the buttons reads items, orientation, labelProvider and
        // buttonGroup.
        initializeComponent();
    }

    private void initializeComponent() {
        // Używamy OverlayLayout do nakładania paneli
        setLayout(new OverlayLayout(this));

        // Tworzymy glass pane (przezroczystą warstwę) - najpierw, aby była na samej górze
        glassPanel = new JPanel();
        glassPanel.setOpaque(false); // WAŻNE: nie rysuje nic na ekranie
        glassPanel.setVisible(false); // domyślnie ukryty
        // One adapter serves both the mouse and the mouse-motion listener; because glassPanel has
        // mouse listeners, Swing routes pointer events there rather than to the buttons beneath,
        // and each handler consumes them.
        java.awt.event.MouseAdapter blocker = new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent e) { e.consume(); }

            @Override
            public void mousePressed(java.awt.event.MouseEvent e) { e.consume(); }

            @Override
            public void mouseReleased(java.awt.event.MouseEvent e) { e.consume(); }

            @Override
            public void mouseEntered(java.awt.event.MouseEvent e) { e.consume(); }

            @Override
            public void mouseExited(java.awt.event.MouseEvent e) { e.consume(); }

            @Override
            public void mouseMoved(java.awt.event.MouseEvent e) { e.consume(); }

            @Override
            public void mouseDragged(java.awt.event.MouseEvent e) { e.consume(); }
        };
        glassPanel.addMouseListener(blocker);
        glassPanel.addMouseMotionListener(blocker);

        // Tworzymy panel z przyciskami radio
        contentPanel = new JPanel();
        contentPanel.setOpaque(false); // WAŻNE: musi być przezroczysty
        if (orientation == Orientation.VERTICAL) {
            contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));
        } else {
            contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.X_AXIS));
        }

        // Dodaj przyciski radio do panelu zawartości
        for (int i = 0; i < items.size(); i++) {
            T item = items.get(i);
            // Labels are computed once here; later text changes go through updateLabel.
            String label = labelProvider.apply(item);

            JRadioButton radioButton = new JRadioButton(label);
            // Per-iteration final copy so each listener reports its own button's index.
            final int index = i;

            // Dodaj ActionListener do przycisku radio
            radioButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Clicks take the same path as programmatic selection, so the parameter write
                    // and change notification happen either way.
                    setSelectedIndex(index);
                }
            });

            // The group clears the previously selected button when another is selected.
            buttonGroup.add(radioButton);
            radioButtons.add(radioButton);
            contentPanel.add(radioButton);

            // Dodaj odstęp między przyciskami (oprócz ostatniego)
            if (i < items.size() - 1) {
                // Struts only go between buttons: three items get two struts, 5 px tall in
                // vertical mode or 10 px wide in horizontal mode.
                if (orientation == Orientation.VERTICAL) {
                    contentPanel.add(Box.createVerticalStrut(5));
                } else {
                    contentPanel.add(Box.createHorizontalStrut(10));
                }
            }
        }

        // Ustawiamy alignment dla paneli
        glassPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        // Both layers share the top-left alignment so OverlayLayout places them at the same origin
        // and the overlay covers the buttons.
        glassPanel.setAlignmentY(Component.TOP_ALIGNMENT);
        contentPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        contentPanel.setAlignmentY(Component.TOP_ALIGNMENT);

        // Dodajemy komponenty w kolejności:
        // 1. glassPanel na górze (z-index wyższy)
        // 2. contentPanel na dole (z-index niższy)
        add(glassPanel);
        add(contentPanel);
    }

    /**
     * Blocks mouse input through the overlay and keyboard focus by making buttons unfocusable,
     * while leaving them looking enabled, unlike setEnabled which greys them out.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
        if (glassPanel != null) {
            glassPanel.setVisible(!editable);

            // Wyłączamy focus dla przycisków
            for (JRadioButton rb : radioButtons) {
                rb.setFocusable(editable);
            }
        }
    }

    public boolean isEditable() {
        return editable;
    }

    public void addOtherButtonClickListener(OtherButtonClickListener listener) {
        // Null and already-registered listeners are ignored, so each listener is called at most
        // once per event.
        if (listener != null && !otherButtonClickListeners.contains(listener))
            otherButtonClickListeners.add(listener);
    }

    public void removeOtherButtonClickListener(OtherButtonClickListener listener) {
        otherButtonClickListeners.remove(listener);
    }

    private void fireOtherButtonClicked(int clickedIndex, int previousIndex) {
        if (otherButtonClickListeners.isEmpty()) return;
        // Tworzymy kopię listy, aby uniknąć ConcurrentModificationException
        List<OtherButtonClickListener> listenersCopy =
            new ArrayList<>(otherButtonClickListeners);
        for (OtherButtonClickListener listener : listenersCopy)
            listener.onOtherButtonClicked(clickedIndex, previousIndex);
    }

    /**
     * Silently ignores null and out-of-range values instead of throwing; for example, with 3 items
     * setValue(3) or setValue(-1) leaves the selection unchanged, so it cannot clear it.
     */
    public void setValue(Integer value) {
        if (value != null && value >= 0 && value < items.size())
            setSelectedIndex(value);
    }

    /**
     * Returns the selected index, matching setValue, or null when nothing is
     * selected.
     */
    public Integer getValue() {
        // Returns null rather than -1 when nothing is selected.
        return selectedIndex >= 0 && selectedIndex < items.size() ? Integer.valueOf(selectedIndex) : null;
    }

    public void setSelectedIndex(int index) {
        // Valid range is -1 to size-1, where -1 clears the selection.
        if (index < -1 || index >= radioButtons.size())
            throw new IndexOutOfBoundsException("Indeks poza zakresem");

        int oldIndex = this.selectedIndex;

        if (index == -1) {
            // The clearing path does not call setParam, so the parameter keeps the last index
            // written.
            buttonGroup.clearSelection();
            selectedIndex = -1;
        } else {
            JRadioButton selectedButton = radioButtons.get(index);
            // Programmatic setSelected does not fire ActionEvents, so this does not loop back
            // through the button's listener.
            selectedButton.setSelected(true);
            selectedIndex = index;
            Dialog.info("Select RB: %d", index);
            // Runs on every non-negative call, even when the index is unchanged, so reselecting
            // rewrites the parameter.
            setParam();
        }
        // Powiadom o zmianie, jeśli indeks się zmienił
        if (oldIndex != selectedIndex)
            fireStateChanged(oldIndex, selectedIndex);
    }

    /**
     * Linear search with Objects.equals: a null item matches a null entry, the first of duplicate
     * items wins, and no match returns false with the selection untouched.
     */
    public boolean setSelectedItem(T item) {
        for (int i = 0; i < items.size(); i++)
            if (Objects.equals(items.get(i), item)) {
                setSelectedIndex(i);
                return true;
            }
        return false;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public T getSelectedItem() {
        return selectedIndex >= 0 && selectedIndex < items.size() ? items.get(selectedIndex) : null;
    }

    // Implementacja dla ChangeListener

    public void addChangeListener(ChangeListener listener) {
        if (listener != null && !changeListeners.contains(listener))
            changeListeners.add(listener);
    }

    private void fireStateChanged(int oldIndex, int newIndex) {
        if (changeListeners.isEmpty()) return;
        // The event carries only the source panel, so listeners read the new value through
        // getSelectedIndex.
        ChangeEvent event = new ChangeEvent(this);
        // Tworzymy kopię listy, aby uniknąć ConcurrentModificationException
        List<ChangeListener> listenersCopy = new ArrayList<>(changeListeners);
        for (ChangeListener listener : listenersCopy)
            listener.stateChanged(event);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Applies to every button, overriding earlier per-item setItemEnabled choices.
        super.setEnabled(enabled);
        for (JRadioButton radioButton : radioButtons)
            radioButton.setEnabled(enabled);
    }

    public void update(boolean valid) {
        setEnabled(valid);
    }

    public void setItemEnabled(int index, boolean enabled) {
        // An invalid index throws IndexOutOfBoundsException from the list.
        radioButtons.get(index).setEnabled(enabled);
    }

    public void setParameter(rep.Parameter parameter) {
        this.parameter = parameter;
    }

    // Zapisuje wybrany indeks do przypisanego parametru
    public void setParam() {
        // Held on the shared parameter mutex; the index is stored as decimal text, for example 2
        // becomes "2".
        synchronized (rep.Parameter.ParameterMutex) {
            if (parameter != null) parameter.setValue(String.valueOf(selectedIndex));
        }
    }

    // Przydatne metody dodatkowe

    public JRadioButton getRadioButton(int index) {
        return radioButtons.get(index);
    }

    public void updateLabel(int index, String label) {
        radioButtons.get(index).setText(label);
    }

    public void setTitledBorder(String title) {
        setBorder(BorderFactory.createTitledBorder(title));
    }
}
