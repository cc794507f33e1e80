package com.st.components.swing;

import com.st.components.util.StringSearchable;

import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * Stand-in for the host application's autocomplete combo box: an editable combo box whose list
 * holds the items of its searchable that match the typed text. Each update fires an action event.
 */
@SuppressWarnings("serial")
public class AutocompleteComboBox extends JComboBox<String> {

	private final StringSearchable searchable;

	private boolean popupOnUpdate = true;

	public AutocompleteComboBox(StringSearchable searchable) {
		this.searchable = searchable;
		setEditable(true);
		setItems("");
		final JTextComponent editor = (JTextComponent) getEditor().getEditorComponent();
		editor.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				update();
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				update();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				update();
			}

			private void update() {
				// The list may not change while the editor notifies its listeners.
				SwingUtilities.invokeLater(() -> {
					setItems(editor.getText());
					if (popupOnUpdate && isShowing()) {
						setPopupVisible(true);
					}
				});
			}
		});
	}

	public void showPopupOnUpdate(boolean show) {
		popupOnUpdate = show;
	}

	/**
	 * Brings back the whole list and empties the text.
	 */
	public void init() {
		setItems("");
	}

	/**
	 * Lists the items that match text, keeping text in the editor, and fires an action event.
	 */
	private void setItems(String text) {
		DefaultComboBoxModel<String> model = new DefaultComboBoxModel<>(new Vector<>(searchable.search(text)));
		model.setSelectedItem(text);
		setModel(model);
		fireActionEvent();
	}
}
