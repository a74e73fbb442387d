/*
 * Panel for a style sheet linked by URL: a text field holds the URL and a read-only editor
 * previews the CSS fetched from it. It observes the StyleSheetEditor and reloads the field from
 * the model on initialisation or when the external URL changes, while endEdit writes the field
 * back to the model. Typing in the field is recorded on the editor's undo manager, but loads from
 * the model are not. The preview button resolves the URL against the server base, downloads it and
 * shows it with CSS highlighting or as an error text.
 */
package com.evvalio.ufs.designer.client.styleSheet.creation;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.editor.Editor;
import com.evvalio.common.gui.editor.UndoListener;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ExternalStyleSheet
    extends JPanel
    implements Observer
{
    private static final String EXTERNAL_LABEL_TEXT =
        "URL may be absolute (e.g. http://localhost/ufs/css/mycss.css) " +
        "or relative (e.g. css/mycss.css)";
    private static final String EXTERNAL_URL_LABEL = "External url:";
    private static final String PREVIEW_BUTTON = "Preview CSS";

    private final StyleSheetEditor editor;
    private JTextField externalUrl;
    private JButton preview;
    private Editor cssEditor;

    private UndoListener undoListener;

    public ExternalStyleSheet( StyleSheetEditor editor )
    {
        super( new BorderLayout() );
        this.editor = editor;
        initialisePanel();

        editor.addObserver( this );
    }

    public void update( Observable o, Object arg )
    {
        Change change = (Change)arg;
        switch( change.getChange() )
        {
            case Change.INITIALIZED:
            case StyleSheetNotifications.EXTERNAL_URL_CHANGED:
                setComponentValues();
                break;
        }
    }

    /**
     * Copies the field text into the model unchanged; the typed URL reaches the model only through
     * this call.
     */
    public void endEdit()
    {
        editor.getModel().setExternalUrl( externalUrl.getText() );
    }

    private void initialisePanel()
    {
        externalUrl = new JTextField();
        preview = new JButton( PREVIEW_BUTTON );
        preview.addActionListener( new PreviewButtonListener() );
        cssEditor = new Editor();
        cssEditor.showLineNumbers( true );
        cssEditor.showStatusBar( true );
        cssEditor.registerBuiltinSyntaxes();
        // Read-only because it only displays fetched CSS or error messages.
        cssEditor.setEditable( false );

        // Records each edit of the URL field as an undoable step labelled "change external url" on
        // the shared undo manager.
        undoListener = new UndoListener( editor.getUndoManager() );
        undoListener.setEditText( "change external url" );
        undoListener.setTextComponent( externalUrl );
        externalUrl.getDocument().addUndoableEditListener( undoListener );

        FormLayout layout = new FormLayout( "5dlu, pref, 7dlu, pref:grow, 5dlu, pref, 5dlu", "5dlu, pref, 3dlu, pref, 5dlu" );
        PanelBuilder pb = new PanelBuilder( layout );
        CellConstraints cc = new CellConstraints();

        pb.addLabel( EXTERNAL_URL_LABEL, cc.xy( 2, 2 ) );
        pb.add( externalUrl, cc.xy( 4, 2 ) );
        pb.add( preview, cc.xy( 6, 2 ) );
        pb.addLabel( EXTERNAL_LABEL_TEXT, cc.xyw( 4, 4, 3 ) );

        JPanel wrapper = new JPanel( new BorderLayout() );
        wrapper.setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) );
        wrapper.add( cssEditor );

        add( pb.getPanel(), BorderLayout.NORTH );
        add( wrapper, BorderLayout.CENTER );
    }

    private void setComponentValues()
    {
        try
        {
            // Undo recording is off while the model's value is copied in, so a reload does not
            // become an undo step; the finally block turns it back on and refreshes editability
            // even if setText throws.
            undoListener.enable( false );

            externalUrl.setText( editor.getModel().getExternalUrl() );
        }
        finally
        {
            undoListener.enable( true );
            setComponentState();
        }
    }

    private void setComponentState()
    {
        externalUrl.setEditable( !editor.isReadOnly() );
    }

    private class PreviewButtonListener
        implements ActionListener
    {
        public void actionPerformed( ActionEvent e )
        {
            // Drops the previous highlighting so the error texts below are shown plain unless CSS
            // is loaded.
            cssEditor.clearSyntaxStyles();
            String url = externalUrl.getText();
            try
            {
                String baseUrl = DesignerState.inst().makeServerURL("");
                URL urlConnection = new URL( new URL( baseUrl ), url );

                URLConnection uc = urlConnection.openConnection();

                // For HTTP error statuses getInputStream throws, so such responses end in the
                // catch below rather than in the status check.
                BufferedReader in = new BufferedReader( new InputStreamReader( uc.getInputStream() ) );
                StringWriter sw = new StringWriter();
                PrintWriter writer = new PrintWriter( sw );

                int status;
                try
                {
                    // The cast assumes an HTTP connection; other URL schemes throw
                    // ClassCastException, which the outer catch turns into an error text.
                    status = ( (HttpURLConnection)uc ).getResponseCode();

                    String inputLine;

                    // readLine strips line endings and println adds the platform separator back,
                    // so the preview's line endings may differ from the server's.
                    while( ( inputLine = in.readLine() ) != null )
                        writer.println( inputLine );
                }
                finally
                {
                    in.close();
                }

                // Content is shown as CSS only for status 200 with a content type containing
                // text/css; anything else gets a generic error text.
                if( status == HttpURLConnection.HTTP_OK && StringUtil.contains( uc.getContentType(), "text/css" ) )
                {
                    cssEditor.setText( sw.toString() );
                    cssEditor.useRegisteredSyntax( "CSS" );
                    cssEditor.select( 0, 0 );
                }
                else
                {
                    cssEditor.setText( "Error loading CSS: " + url +
                        "\n\n\tPlease check the url and ensure the content type is text/css" );
                }
            }
            catch( Exception ex )
            {
                // Any failure, such as a malformed URL or a connection or read error, shows its
                // message in the preview instead.
                cssEditor.setText( "Error loading CSS: " + url +
                    "\n\n\t" + ex.getMessage() );
            }
        }
    }
}
