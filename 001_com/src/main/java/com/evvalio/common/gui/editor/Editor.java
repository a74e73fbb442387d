/*
 * A Swing text editor component that puts a JEditorPane with a syntax editor kit inside a scroll
 * pane, with an optional line-number row header and an optional status bar. Edits are recorded by
 * an UndoListener attached to the pane's document, and typing mode switches between insert and
 * overwrite by flipping a flag on the document filter and swapping between two carets. Named
 * actions are stored in the pane's ActionMap and bound to their keystrokes through
 * decorateAndAddAction. Menus, toolbars and the popup then look these actions up by key.
 * Find/replace, go-to-line and toggle-comment actions exist only after their add methods run, so
 * call those before building menus or toolbars, or their entries are skipped.
 */
package com.evvalio.common.gui.editor;

import com.evvalio.common.TextChange;
import com.evvalio.common.TextChanges;
import com.evvalio.common.TextRange;
import com.evvalio.common.TextRangeComparator;
import com.evvalio.common.gui.editor.syntax.RefreshListener;
import com.evvalio.common.gui.editor.syntax.RegisteredSyntaxes;
import com.evvalio.common.gui.editor.syntax.SyntaxDocument;
import com.evvalio.common.gui.editor.syntax.SyntaxEditorKit;
import com.evvalio.common.gui.editor.syntax.jeditSyntax.SyntaxStyle;
import com.evvalio.common.gui.editor.syntax.jeditSyntax.tokenmarker.TokenMarker;
import com.evvalio.ufs.designer.client.ScriptHelper;
import com.evvalio.ufs.designer.client.scripts.CommentEdit;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Event;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

public class Editor extends JComponent
{
	/**
	 * Keys under which actions are stored in the text pane's ActionMap; getAction, addMenuItems
	 * and addToolbarAction look actions up by these strings.
	 */
	public static String UNDO_ACTION = "Undo";
	public static String REDO_ACTION = "Redo";
	public static String FIND_ACTION = "Find";
	public static String FINDNEXT_ACTION = "FindNext";
	public static String FINDPREV_ACTION = "FindPrev";
	public static String REPLACE_ACTION = "Replace";
	public static String REPLACE_FINDNEXT_ACTION = "ReplaceFindNext";
	public static String REPLACE_OR_NEXT_ACTION = "ReplaceOrNext";
	public static String REPLACE_NEXT_ACTION = "ReplaceNext";
	public static String REPLACE_ALL_ACTION = "ReplaceAll";
	public static String GOTO_LINE_ACTION = "GotoLine";
	public static String CUT_ACTION = "Cut";
	public static String COPY_ACTION = "Copy";
	public static String PASTE_ACTION = "Paste";
	public static String SELECT_ALL_ACTION = "Select All";
	public static String TOGGLE_COMMENT_ACTION = "ToggleComment";
	public static String INC_INDENT_KEY_ACTION = "IncIndentKey";
	public static String DEC_INDENT_KEY_ACTION = "DecIndentKey";

	/**
	 * Values of typingMode; setTypingMode tests only for OVERWRITE, so any other value behaves as
	 * insert mode.
	 */
	private static int INSERT = 0;
	private static int OVERWRITE = 1;
	/**
	 * Property name fired by setTypingMode with the old and new mode as ints.
	 */
	private static final String TYPING_MODE_CHANGED_PROPERTY = "TypingModeChanged";

	private JEditorPane textPane;
	private UndoListener undoListener;
	private LineNumbers lineNumbers;
	private EditorStatusBar status;
	/**
	 * Installed on the document in init; setTypingMode sets its overwrite flag to match the typing
	 * mode.
	 */
	private OverwriteDocFilter docFilter;
	private JScrollPane scroll;
	/**
	 * Both carets are created in addOverwrite; changeCaret swaps between them and carries the
	 * selection across.
	 */
	private Caret insertCaret;
	private Caret overwriteCaret;
	/**
	 * Stays null until addFindReplaceActions is called with find or replace true; the find/replace
	 * actions read this field when they run.
	 */
	private FindReplace findReplace;
	protected int typingMode = INSERT;

	public Editor()
	{
		init();
	}

	@Override
	public void removeNotify()
	{
		// Closes any open find/replace dialog when the editor leaves its parent hierarchy; the
		// null check covers editors that never got find/replace actions.
		if (findReplace != null)
			findReplace.disposeDialog();
		super.removeNotify();
	}

	public JEditorPane getEditorPane()
	{
		return textPane;
	}

	public void setText(String text)
	{
		setText(text, false, true);
	}

	/**
	 * With addUndoEdit false, the undo listener is disabled around the replacement so no edit is
	 * recorded, and the finally block re-enables it even if setText throws; the one-argument form
	 * records nothing and clears the history.
	 */
	public void setText(String text, boolean addUndoEdit, boolean clearUndoBuffer)
	{
		try
		{
			if (!addUndoEdit)
				undoListener.enable(false);
			textPane.setText(text);
			if (clearUndoBuffer)
				getUndoManager().discardAllEdits();
		}
		finally
		{
			if (!addUndoEdit)
				undoListener.enable(true);
		}
	}

	public void deleteRange(TextRange range) throws BadLocationException
	{
		Document doc = textPane.getDocument();
		doc.remove(range.getStart(), range.getLength());
	}

	public void deleteRanges(List<TextRange> ranges) throws BadLocationException
	{
		// Sorts the caller's list in place, with later ranges first, so each deletion leaves the
		// offsets of the remaining ranges valid. Example: deleting [2,5) and then [10,12) in
		// forward order would shift the second range left by 3, but deleting [10,12) first leaves
		// [2,5) untouched.
		Collections.sort(ranges, new TextRangeComparator(TextRangeComparator.Direction.BACKWARDS));
		for (TextRange range : ranges)
		{
			deleteRange(range);
		}
	}

	/**
	 * Moves the text of a range to another position.
	 * 
	 * @param range
	 * @param insertPoint The insertion point in the text before the moved range is deleted; it is adjusted when it lies after the range.
	 * @throws BadLocationException
	 */
	public void moveRange(TextRange range, int insertPoint) throws BadLocationException
	{
		// An insert point inside the range would have no position once the range is removed, so it
		// is rejected before anything changes.
		if (range.includes(insertPoint))
			throw new RuntimeException("insert point cannot be in moved range");

		// The point is given in pre-deletion offsets. Example: moving start 2, length 3 to point
		// 10 removes three earlier characters, so the text is inserted at 7.
		if (range.isBefore(insertPoint))
			insertPoint -= range.getLength();

		// The text is captured before deleteRange because it is gone afterwards.
		String text = textPane.getText(range.getStart(), range.getLength());
		deleteRange(range);
		textPane.getDocument().insertString(insertPoint, text, null);
	}

	public String getText()
	{
		return textPane.getText();
	}

	public Document getDocument()
	{
		return textPane.getDocument();
	}

	public FindReplace getFindReplace()
	{
		return findReplace;
	}

	public UndoManager getUndoManager()
	{
		return undoListener.getUndoManager();
	}

	public UndoListener getUndoListener()
	{
		return this.undoListener;
	}

	public void setUndoManager(UndoManager undomanager)
	{
		setUndoListener(new UndoListener(undomanager));
	}

	public void forceStartNewCompoundEdit()
	{
		undoListener.setForceStartNewCompoundEdit();
	}

	/**
	 * Detaches the previous listener first so edits are not recorded twice, then binds the new one
	 * to the text pane before attaching it to the document.
	 */
	private void setUndoListener(UndoListener undoListener)
	{
		// remove old listener
		getDocument().removeUndoableEditListener(this.undoListener);

		this.undoListener = undoListener;
		undoListener.setTextComponent(textPane);
		getDocument().addUndoableEditListener(undoListener);
	}

	public void setTabSize(int tabSize)
	{
		// Swing's text views read the tab width from the document property "tabSize"; init sets 4,
		// so getTabSize finds a value there.
		textPane.getDocument().putProperty("tabSize", new Integer(tabSize));
	}

	public int getTabSize()
	{
		return (Integer) textPane.getDocument().getProperty("tabSize");
	}

	public boolean isShowLineNumbers()
	{
		return lineNumbers != null;
	}

	/**
	 * Creating and removing are each guarded, so repeated calls with the same flag do nothing;
	 * deregistering lets the discarded LineNumbers stop listening to the pane.
	 */
	public void showLineNumbers(boolean show)
	{
		if (show && lineNumbers == null)
		{
			lineNumbers = new LineNumbers(textPane);
			lineNumbers.registerListener();
			lineNumbers.setFocusable(false);
			scroll.setRowHeaderView(lineNumbers);
		}

		if (!show && lineNumbers != null)
		{
			lineNumbers.deregisterListener();
			scroll.setRowHeader(null);
			lineNumbers = null;
		}
	}

	public boolean isShowStatusBar()
	{
		return status != null;
	}

	public void showStatusBar(boolean show)
	{
		if (show && status == null)
		{
			// The new status bar starts with the current typing mode, so it matches even if the
			// mode changed while no bar was shown.
			status = new EditorStatusBar(textPane);
			status.setFocusable(false);
			status.registerListener();

			boolean overwrite = (typingMode == OVERWRITE);
			status.setTypingMode(overwrite);

			add(status, BorderLayout.SOUTH);
		}

		if (!show && status != null)
		{
			status.deregisterListener();
			remove(status);
			status = null;
		}

		// Re-lays out the component after the status bar is added to or removed from the SOUTH
		// region.
		validate();
	}

	public String[] getRegisteredSyntaxKeys()
	{
		return RegisteredSyntaxes.getSyntaxNames();
	}

	public void registerBuiltinSyntaxes()
	{
		RegisteredSyntaxes.registerBuiltinSyntaxes();
	}

	public void registerSyntax(String key, Class cls)
	{
		RegisteredSyntaxes.registerSyntax(key, cls);
	}

	public void useRegisteredSyntax(String syntaxKey)
	{
		// Loads the class registered for the key, creates it through its no-argument constructor,
		// casts it to TokenMarker and pairs it with the key's registered styles; any failure along
		// the way is rethrown unchecked.
		String classname = RegisteredSyntaxes.getClassName(syntaxKey);

		Class cls = null;
		try
		{
			cls = Class.forName(classname);
			TokenMarker insta = (TokenMarker) cls.newInstance();
			SyntaxStyle[] styles = RegisteredSyntaxes.getSyntaxStyles(syntaxKey);
			useSyntax(insta, styles);
			return;
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	public void useSyntax(TokenMarker tokenMarker, SyntaxStyle[] styles)
	{
		// The cast assumes the document is a SyntaxDocument, as created by the SyntaxEditorKit
		// installed in init; a repaint shows the new colouring at once.
		SyntaxDocument d = (SyntaxDocument) textPane.getDocument();
		d.setTokenMarker(tokenMarker);
		d.setStyles(styles);
		textPane.repaint();
	}

	public void clearSyntaxStyles()
	{
		SyntaxDocument d = (SyntaxDocument) textPane.getDocument();
		d.setTokenMarker(null);
		// Passes an empty style array rather than null.
		d.setStyles(new SyntaxStyle[0]);
		textPane.repaint();
	}

	public Action getAction(String actionKey)
	{
		return textPane.getActionMap().get(actionKey);
	}

	public void addFindReplaceActions(Component owner, boolean find, boolean replace)
	{
		// When both flags are false nothing changes, and any earlier FindReplace is kept;
		// otherwise a new one replaces it.
		if (!find && !replace)
			return;

		findReplace = new FindReplace(this, owner);

		if (find)
		{
			// Each action reads the findReplace field when it fires, so it uses the most recently
			// created FindReplace.
			Action findAction = new AbstractAction()
			{
				public void actionPerformed(ActionEvent evt)
				{
					findReplace.doFindDialog();
				}
			};
			Action findNextAction = new AbstractAction()
			{
				public void actionPerformed(ActionEvent evt)
				{
					findReplace.findNext();
				}
			};
			Action findPrevAction = new AbstractAction()
			{
				public void actionPerformed(ActionEvent evt)
				{
					findReplace.findPrevious();
				}
			};
			decorateAndAddAction_(findAction, FIND_ACTION, "Find", "Find", "find.png", KeyStroke.getKeyStroke("control F"), KeyEvent.VK_F);
			decorateAndAddAction_(findNextAction, FINDNEXT_ACTION, "Find Next", "Find Next", null, KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), KeyEvent.VK_N);
			decorateAndAddAction_(findPrevAction, FINDPREV_ACTION, "Find Prev", "Find Previous", null, KeyStroke.getKeyStroke(KeyEvent.VK_F3, Event.SHIFT_MASK), KeyEvent.VK_V);
		}
		if (replace)
		{
			Action replaceAction = new AbstractAction()
			{
				public void actionPerformed(ActionEvent evt)
				{
					findReplace.doReplaceDialog();
				}
			};
			Action replaceFindNextAction = new AbstractAction()
			{
				public void actionPerformed(ActionEvent evt)
				{
					findReplace.findNext();
				}
			};
			Action replaceOrFindNextAction = new AbstractAction()
			{
				public void actionPerformed(ActionEvent evt)
				{
					findReplace.replaceOrFindNext();
				}
			};
			Action replaceNextAction = new AbstractAction()
			{
				public void actionPerformed(ActionEvent evt)
				{
					findReplace.replaceNext();
				}
			};
			Action replaceAllAction = new AbstractAction()
			{
				public void actionPerformed(ActionEvent evt)
				{
					findReplace.replaceAll();
				}
			};

			decorateAndAddAction_(replaceAction, REPLACE_ACTION, "Replace", "Replace", null, KeyStroke.getKeyStroke("control R"), KeyEvent.VK_R);
			// F3 is also the accelerator of FINDNEXT_ACTION; because this binding is put into the
			// InputMap later, F3 maps here when both flags are set. Both actions call findNext.
			decorateAndAddAction_(replaceFindNextAction, REPLACE_FINDNEXT_ACTION, "Find Next", "Find Next", null, KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), KeyEvent.VK_N);
			// These three get no accelerator and are reachable only through the ActionMap, for
			// example from dialog buttons or menus.
			decorateAndAddAction_(replaceOrFindNextAction, REPLACE_OR_NEXT_ACTION, "Replace", "Replace", null, null, -1);
			decorateAndAddAction_(replaceNextAction, REPLACE_NEXT_ACTION, "Replace Next", "Replace Next", null, null, -1);
			decorateAndAddAction_(replaceAllAction, REPLACE_ALL_ACTION, "Replace All", "Replace All", null, null, -1);
		}
	}

	public void addStandardToolbarButtons(JToolBar toolbar)
	{
		addToolbarAction(UNDO_ACTION, toolbar);
		addToolbarAction(REDO_ACTION, toolbar);

		addToolbarAction(CUT_ACTION, toolbar);
		addToolbarAction(COPY_ACTION, toolbar);
		addToolbarAction(PASTE_ACTION, toolbar);

		addToolbarAction(FIND_ACTION, toolbar);
	}

	/**
	 * Keys with no registered action, such as FIND_ACTION before addFindReplaceActions, add no
	 * button.
	 */
	public void addToolbarAction(String editorActionKey, JToolBar toolbar)
	{
		Action action = getAction(editorActionKey);

		if (action != null)
		{
			JButton button = new JButton(action);
			// Clearing the text and mnemonic leaves an icon-only button. The tooltip then gets the
			// accelerator appended, for example "Undo" becomes "Undo (Ctrl-Z)" on a typical
			// locale.
			button.setText(null);
			button.setMnemonic(0);
			button.setMargin(new Insets(3, 3, 3, 3));

			Object accKey = action.getValue(Action.ACCELERATOR_KEY);
			if (accKey != null && accKey instanceof KeyStroke)
				button.setToolTipText(button.getToolTipText() + " (" + getToolbarButtonAcceleratorText((KeyStroke) accKey) + ")");

			toolbar.add(button);
		}
	}

	/**
	 * Actions that are not registered are skipped by addMenuItem, but the separators are always
	 * added.
	 */
	public void addMenuItems(JComponent menu)
	{
		addMenuItem(getAction(UNDO_ACTION), menu);
		addMenuItem(getAction(REDO_ACTION), menu);
		menu.add(new JSeparator());
		addMenuItem(getAction(CUT_ACTION), menu);
		addMenuItem(getAction(COPY_ACTION), menu);
		addMenuItem(getAction(PASTE_ACTION), menu);
		menu.add(new JSeparator());
		addMenuItem(getAction(SELECT_ALL_ACTION), menu);

		addMenuItem(getAction(FIND_ACTION), menu);
		addMenuItem(getAction(REPLACE_ACTION), menu);
		addMenuItem(getAction(FINDNEXT_ACTION), menu);
		addMenuItem(getAction(FINDPREV_ACTION), menu);

		menu.add(new JSeparator());
		addMenuItem(getAction(GOTO_LINE_ACTION), menu);
		addMenuItem(getAction(TOGGLE_COMMENT_ACTION), menu);
	}

	public JPopupMenu makePopupMenu(boolean addToTextPane)
	{
		final JPopupMenu popup = new JPopupMenu();
		addMenuItems(popup);
		if (addToTextPane)
		{
			// The popup trigger is checked on both press and release because platforms differ on
			// which mouse event is the trigger.
			textPane.addMouseListener(new MouseAdapter()
			{

				@Override
				public void mouseReleased(MouseEvent e)
				{
					if (e.isPopupTrigger())
						showPopupMenu(e);
				}

				@Override
				public void mousePressed(MouseEvent e)
				{
					if (e.isPopupTrigger())
						showPopupMenu(e);
				}

				public void showPopupMenu(MouseEvent e)
				{
					popup.show(e.getComponent(), e.getX(), e.getY());
				}
			});
		}
		return popup;
	}

	public void insertText(String txt) throws BadLocationException
	{
		// With no selection, start equals end, so the text is inserted at the caret; otherwise it
		// replaces the selection. Going through the document routes the change through its filter.
		int start = textPane.getSelectionStart();
		int end = textPane.getSelectionEnd();
		AbstractDocument d = (AbstractDocument) textPane.getDocument();
		d.replace(start, end - start, txt, null);
	}

	public void insertText(String txt, int insertPoint) throws BadLocationException
	{
		AbstractDocument d = (AbstractDocument) textPane.getDocument();
		d.insertString(insertPoint, txt, null);
	}

	public void replaceText(String txt, int replaceStart, int replaceLength) throws BadLocationException
	{
		AbstractDocument d = (AbstractDocument) textPane.getDocument();
		d.replace(replaceStart, replaceLength, txt, null);
	}

	public void replaceText(String text, TextRange insertPoint) throws BadLocationException
	{
		AbstractDocument d = (AbstractDocument) textPane.getDocument();
		d.replace(insertPoint.getStart(), insertPoint.getLength(), text, null);
	}

	public void applyChanges(TextChanges changes) throws BadLocationException
	{
		// Changes are applied in list order with no re-sorting, so each change's offsets must
		// refer to the document as already altered by the changes before it.
		ArrayList<TextChange> tc = changes.getChanges();
		for (TextChange textChange : tc)
		{
			switch (textChange.getType())
			{
				case DELETE:
					deleteRange(textChange.getRange());
					break;
				case INSERT:
					insertText(textChange.getText(), textChange.getRange().getStart());
					break;
				case REPLACE:
					replaceText(textChange.getText(), textChange.getRange());
					break;
			}
		}
	}

	private void pressIndentKey(boolean inc)
	{
		int start = textPane.getSelectionStart();
		int end = textPane.getSelectionEnd();

		AbstractDocument doc = (AbstractDocument) textPane.getDocument();
		Element root = doc.getDefaultRootElement();
		// Maps the selection ends to line indexes. A selection ending exactly at the start of a
		// line still includes that line, because getElementIndex returns the line that begins
		// there.
		int startLine = root.getElementIndex(start);
		int endLine = root.getElementIndex(end);

		// if possibly a nop, replace selection (if any) with tab instead of indenting
		if (inc && (startLine == endLine))
		{
			textPane.replaceSelection("\t");
		}
		else
		{
			indentLines(startLine, endLine, inc);
		}
	}

	public void indentLines(int startLine, int endLine, boolean inc)
	{
		for (int i = startLine; i <= endLine; ++i)
		{
			indent(i, inc);
		}
	}

	public int getTypingMode()
	{
		return typingMode;
	}

	public void setTypingMode(int newMode)
	{
		// Keeps the old mode so the property change can report both old and new values.
		int tmp = typingMode;

		typingMode = newMode;

		boolean overwrite = (typingMode == OVERWRITE);
		if (status != null)
			status.setTypingMode(overwrite);
		// The filter, status bar and caret are updated before the event fires, so listeners see a
		// consistent editor. The filter and carets must already exist, which init ensures.
		docFilter.setOverwrite(overwrite);
		if (overwrite)
		{
			changeCaret(overwriteCaret);
		}
		else
		{
			changeCaret(insertCaret);
		}

		firePropertyChange(TYPING_MODE_CHANGED_PROPERTY, tmp, typingMode);
	}

	public void toggleTypingMode()
	{
		setTypingMode(typingMode == INSERT ? OVERWRITE : INSERT);
	}

	/**
	 * Order matters here. setEditorKit replaces the document, so the tab size, document listener,
	 * filter and undo listener come after it. wrapBuiltinActions needs the kit's actions in the
	 * ActionMap. The scroll pane must exist before showLineNumbers, and the layout must be set
	 * before the status bar is added.
	 */
	private void init()
	{
		docFilter = new OverwriteDocFilter();

		SyntaxEditorKit kit = new SyntaxEditorKit();
		
		textPane = new JEditorPane();
		textPane.setEditorKit(kit);
		setTabSize(4);

		wrapBuiltinActions();
		addIndentKeyAction();

		textPane.getDocument().addDocumentListener(new RefreshListener(textPane));
		// Uses a monospaced font, so columns line up with the tab width.
		textPane.setFont(new Font("Monospaced", Font.PLAIN, 12));
		AbstractDocument d = (AbstractDocument) (textPane.getDocument());
		d.setDocumentFilter(docFilter);

		setUndoManager(new UndoManager());

		scroll = new JScrollPane(textPane);
		scroll.setFocusable(false);
		scroll.getHorizontalScrollBar().setFocusable(false);
		scroll.getVerticalScrollBar().setFocusable(false);

		showLineNumbers(true);
		setLayout(new BorderLayout());
		add(scroll, BorderLayout.CENTER);

		showStatusBar(true);
		addOverwrite();
		setFocusable(false);

		addUndoActions();
	}

	private JMenuItem addMenuItem(Action action, JComponent menu)
	{
		// A null action, such as one not registered, yields no item. Containers other than JMenu
		// or JPopupMenu get an item created but not added.
		if (action != null)
		{
			JMenuItem item = new JMenuItem(action);
			if (menu instanceof JMenu)
			{
				((JMenu) menu).add(item);
			}
			else if (menu instanceof JPopupMenu)
			{
				((JPopupMenu) menu).add(item);
			}
			return item;
		}
		return null;
	}

	private static String getToolbarButtonAcceleratorText(KeyStroke accelerator)
	{
		// Builds modifier text, a dash, then the key name. Example: "control Z" typically gives
		// "Ctrl-Z", and F3 with no modifiers gives "F3". Keystrokes without a key code fall back
		// to the typed character.
		String acceleratorText = "";

		if (accelerator != null)
		{

			int modifiers = accelerator.getModifiers();
			if (modifiers > 0)
			{
				acceleratorText = KeyEvent.getKeyModifiersText(modifiers);
				acceleratorText += "-";
			}

			int keyCode = accelerator.getKeyCode();
			if (keyCode != KeyEvent.VK_UNDEFINED)
			{
				acceleratorText += KeyEvent.getKeyText(keyCode);
			}
			else
			{
				acceleratorText += accelerator.getKeyChar();
			}

		}

		return acceleratorText;
	}

	/**
	 * Wraps an action from the pane's ActionMap, so the name, icon and accelerator set later are
	 * stored on the wrapper rather than on the wrapped action.
	 */
	private class ActionWrapper extends AbstractAction
	{
		private Action action;

		public ActionWrapper(Action action)
		{
			this.action = action;
		}

		public void actionPerformed(ActionEvent e)
		{
			action.actionPerformed(e);
		}
	} // class ActionWrapper

	/**
	 * Runs after the kit is installed so the default cut, copy, paste and select-all actions are
	 * present to wrap; a mnemonic of 0 means none is set.
	 */
	private void wrapBuiltinActions()
	{
		decorateAndAddAction_(new ActionWrapper(getAction(DefaultEditorKit.cutAction)), CUT_ACTION, "Cut", "Cut", "cut.png", KeyStroke.getKeyStroke("control X"), KeyEvent.VK_T);
		decorateAndAddAction_(new ActionWrapper(getAction(DefaultEditorKit.copyAction)), COPY_ACTION, "Copy", "Copy", "copy.png", KeyStroke.getKeyStroke("control C"), KeyEvent.VK_C);
		decorateAndAddAction_(new ActionWrapper(getAction(DefaultEditorKit.pasteAction)), PASTE_ACTION, "Paste", "Paste", "paste.png", KeyStroke.getKeyStroke("control V"), KeyEvent.VK_P);
		decorateAndAddAction_(new ActionWrapper(getAction(DefaultEditorKit.selectAllAction)), SELECT_ALL_ACTION, "Select All", "Select All", null, KeyStroke.getKeyStroke("control A"), 0);

	}

	private void addIndentKeyAction()
	{
		Action incIndentKeyAction = new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				pressIndentKey(true);
			}
		};
		Action decIndentKeyAction = new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				pressIndentKey(false);
			}
		};

		// Binds Tab and Shift-Tab to pressIndentKey, taking these keys over in the focused
		// InputMap.
		decorateAndAddAction_(incIndentKeyAction, INC_INDENT_KEY_ACTION, "Increase Indent Key", "Increase Indent Key", null, KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), 0);
		decorateAndAddAction_(decIndentKeyAction, DEC_INDENT_KEY_ACTION, "Decrease Indent Key", "Decrease Indent Key", null, KeyStroke.getKeyStroke(KeyEvent.VK_TAB, Event.SHIFT_MASK), 0);

	}

	private void addUndoActions()
	{
		Action undoAction = new AbstractAction()
		{
			public void actionPerformed(ActionEvent evt)
			{
				try
				{
					// canUndo is checked first, and a CannotUndoException is still swallowed, so
					// undo with empty history does nothing; redo follows the same pattern.
					UndoManager undo = getUndoManager();
					if (undo.canUndo())
						undo.undo();
				}
				catch (CannotUndoException e)
				{
				}
			}
		};

		Action redoAction = new AbstractAction()
		{
			public void actionPerformed(ActionEvent evt)
			{
				try
				{
					UndoManager undo = getUndoManager();
					if (undo.canRedo())
						undo.redo();
				}
				catch (CannotRedoException e)
				{
				}
			}
		};

		decorateAndAddAction_(undoAction, UNDO_ACTION, "Undo", "Undo", "undo.png", KeyStroke.getKeyStroke("control Z"), KeyEvent.VK_U);
		decorateAndAddAction_(redoAction, REDO_ACTION, "Redo", "Redo", "redo.png", KeyStroke.getKeyStroke("control Y"), KeyEvent.VK_R);
	}

	public void addGotoLineAction(final Component owner)
	{
		Action gotoAction = new AbstractAction()
		{
			public void actionPerformed(ActionEvent evt)
			{
				gotoLine(owner);
			}
		};
		decorateAndAddAction_(gotoAction, GOTO_LINE_ACTION, "Go to line", "Go to line", null, KeyStroke.getKeyStroke("control L"), KeyEvent.VK_L);
	}

	public void addToggleCommentAction()
	{
		Action gotoAction = new AbstractAction()
		{
			public void actionPerformed(ActionEvent evt)
			{
				setComments();
			}
		};
		// Binds Ctrl+/ to toggling line comments around the caret or selection.
		decorateAndAddAction_(gotoAction, TOGGLE_COMMENT_ACTION, "Toggle Comment", "Toggle Comment", null, KeyStroke.getKeyStroke(KeyEvent.VK_SLASH, Event.CTRL_MASK), KeyEvent.VK_T);
	}

	private void decorateAndAddAction_(Action action, String actionCommand, String name, String description, String image, KeyStroke acc, int mnemonic)
	{
		// Icons are loaded relative to this class's package, under images/; a missing file gives none.
		Icon icon = (image == null || getClass().getResource("images/" + image) == null ? null : new ImageIcon(getClass().getResource("images/" + image)));
		decorateAndAddAction(action, actionCommand, name, description, icon, acc, mnemonic);
	}

	/**
	 * Only non-null values, and a non-zero mnemonic, are stored. With a command key, the action
	 * goes into the ActionMap and its keystroke into the focused InputMap, replacing any earlier
	 * binding for the same keystroke.
	 */
	public void decorateAndAddAction(Action action, String actionCommand, String name, String description, Icon icon, KeyStroke acc, int mnemonic)
	{
		if (name != null)
			action.putValue(Action.NAME, name);
		if (description != null)
			action.putValue(Action.SHORT_DESCRIPTION, description);
		if (icon != null)
			action.putValue(Action.SMALL_ICON, icon);
		if (acc != null)
			action.putValue(Action.ACCELERATOR_KEY, acc);
		if (mnemonic != 0)
			action.putValue(Action.MNEMONIC_KEY, new Integer(mnemonic));
		if (actionCommand != null)
		{
			textPane.getActionMap().put(actionCommand, action);
			textPane.getInputMap().put(acc, actionCommand);
		}
	}

	private void indent(int line, boolean inc)
	{
		AbstractDocument d = (AbstractDocument) textPane.getDocument();
		Element root = d.getDefaultRootElement();
		Element lineElement = root.getElement(line);
		int start = lineElement.getStartOffset();
		// The line's end offset includes its newline, so the text read below always ends in a line
		// terminator.
		int end = lineElement.getEndOffset();

		try
		{
			if (!inc)
			{
				// should be removing only as much is there (e.g. tab or 4 spaces)
				String lineTxt = d.getText(start, end - start);
				// Removes up to four leading spaces, or one tab, or spaces followed by a tab,
				// always at the line start as characters shift left. Example: "  \tx" loses both
				// spaces and the tab. The loop stops at the first other character, including the
				// newline on short lines.
				for (int i = 0; i < 4; ++i)
				{
					char c = lineTxt.charAt(i);
					if (c == '\t' || c == ' ')
					{
						d.remove(start, 1);
						if (c == '\t')
							break;
					}
					else
					{
						break;
					}
				}
			}
			else
			{
				// Indenting always adds exactly one tab at the line start; a BadLocationException
				// below leaves the line unchanged.
				d.insertString(start, "\t", null);
			}
		}
		catch (BadLocationException e)
		{
		}
	}

	private void addOverwrite()
	{
		insertCaret = new EditorCaret();
		overwriteCaret = new OverwriteCaret();

		Caret c = textPane.getCaret();
		// The new carets copy the default caret's blink rate so swapping them doesn't change the
		// blink speed.
		int blinking = c.getBlinkRate();

		insertCaret.setBlinkRate(blinking);
		overwriteCaret.setBlinkRate(blinking);

		textPane.setCaret(insertCaret);

		textPane.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				// The Insert key switches between insert and overwrite mode.
				if (e.getKeyCode() == KeyEvent.VK_INSERT)
					toggleTypingMode();
			}
		});
	}

	private void changeCaret(Caret newCaret)
	{
		if (newCaret != textPane.getCaret())
		{
			// TODO also remove old caret from being a listener?
			Caret caret = textPane.getCaret();

			// Mark and dot are saved before the swap, then restored as setDot(mark) followed by
			// moveDot(dot), keeping the selection and its direction. Example: a backward selection
			// with mark 10 and dot 4 comes back as 4..10 with the caret at 4.
			int mark = caret.getMark();
			int dot = caret.getDot();

			caret.setVisible(false);
			caret.setSelectionVisible(false);

			textPane.setCaret(newCaret);
			newCaret.setDot(mark);
			newCaret.moveDot(dot);
			newCaret.setVisible(true);
			newCaret.setSelectionVisible(true);
		}
	}

	public void setEditable(boolean editable)
	{
		textPane.setEditable(editable);
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		// Only the text pane's enabled state changes; the Editor's own enabled flag is left as it
		// was.
		textPane.setEnabled(enabled);
	}

	public void gotoLine(Component owner)
	{
		GotoLineDialog.showDialog(owner, this);
	}

	/**
	 * selects a line (counting start from 1 for first line)
	 * 
	 * @param line
	 */
	public void selectLine(int line)
	{
		final JTextComponent textComponent = getEditorPane();
		Element root = textComponent.getDocument().getDefaultRootElement();
		line = Math.min(line, root.getElementCount()) - 1;
		line = Math.max(0, line);

		Element el = root.getElement(line);
		int startChar = el.getStartOffset();
		select(startChar, startChar);
	}

	public void select(final TextRange range)
	{
		select(range.getStart(), range.getEnd());
	}

	public void select(int startChar, int endChar)
	{
		final JTextComponent textComponent = getEditorPane();
		// The selection is made even if an offset can't be mapped to the view; in that case the
		// caught exception only skips the scroll.
		textComponent.select(startChar, endChar);
		try
		{
			Rectangle st = textComponent.modelToView(startChar);
			Rectangle en = textComponent.modelToView(endChar);
			if (en != null && st != null)
			{
				Rectangle rect = new Rectangle(st.x, st.y, en.x - st.x, en.y - st.y);
				textComponent.scrollRectToVisible(rect);
			}
		}
		catch (BadLocationException e)
		{
		}
	}

	public void vscrollToTextRanges(Collection<TextRange> ranges)
	{
		TextRange minmax = TextRange.minmax(ranges);
		vscrollToChar(minmax.getStart(), minmax.getEnd());
	}

	public void vscrollToChar(int startChar, int endChar)
	{
		final JTextComponent textComponent = getEditorPane();

		// -1 marks an offset that couldn't be mapped to the view.
		int top = -1, bottom = -1;

		Rectangle topRect = null;
		try
		{
			topRect = textComponent.modelToView(startChar);
			if (topRect != null)
			{
				top = topRect.y;
			}
		}
		catch (BadLocationException e)
		{
		}
		try
		{
			Rectangle st = textComponent.modelToView(endChar);
			if (st != null)
			{
				bottom = st.y + st.height;
			}
		}
		catch (BadLocationException e)
		{
		}

		// The parent cast relies on init placing the pane in the scroll pane's viewport.
		JViewport viewport = (JViewport) (textComponent.getParent());
		Rectangle viewportrect = viewport.getViewRect();

		// Centres the range vertically. Example: a view 400 high with top 1000 and bottom 1100
		// gives dif 150, so the view starts at 850 and the range sits in its middle.
		int dif = (viewportrect.height - bottom + top) / 2;

		Rectangle rect = new Rectangle(viewportrect);
		rect.y = top - dif;
		textComponent.scrollRectToVisible(rect);

		if (topRect != null)
		{
			// When the range is taller than the view, this second scroll brings its start into
			// sight.
			textComponent.scrollRectToVisible(topRect);
		}
	}

	private void setComments()
	{
		Document document = getEditorPane().getDocument();
		Caret c = getEditorPane().getCaret();
		try
		{
			CommentEdit edit = ScriptHelper.buildDoubleSlashCommentEdit(document, c);

			// The comment edit opens a compound edit on the undo listener before toggling, and
			// finally closes it even if toggling throws. A BadLocationException is rethrown
			// unchecked with only its message.
			getUndoListener().startCompoundEdit(edit);
			edit.toggleComments();
		}
		catch (BadLocationException ex)
		{
			throw new RuntimeException(ex.getMessage());
		}
		finally
		{
			getUndoListener().endCompoundEdit();
		}

	}

	public JScrollPane getScrollPane()
	{
		return scroll;
	}
}
