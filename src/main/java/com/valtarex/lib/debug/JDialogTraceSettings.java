/*
 * Builds a modal-capable Swing dialog that shows the trace settings held in one static Properties
 * object, lets the user edit them, and hands them back to Trace.startLogging. All of its text,
 * property keys and values are kept as xor-encoded literals, which the static initializer decodes
 * once into the strings table through toXorChars and decodeString. The constructor calls
 * initComponents to build the panels, then loads each control from m_propertiesTrace. The OK path,
 * onApplySettings, writes the controls back under the same keys and disposes the dialog. Because
 * the Properties object is static, edits made in one dialog are seen by the next one opened in the
 * same JVM.
 */
package com.valtarex.lib.debug;

import com.valtarex.lib.util.ResourceManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * JDialog for configuring the Trace settings
 *  @see JDialog
 */
public class JDialogTraceSettings extends JDialog
{
   /**
    * The name of this class - for messages
    */
   public static final String CNAME = decodeString(toXorChars("q+$o!T\010\031|,X\012\036k9O\006#i>"));

   // Decoded strings used throughout the dialog
   private static final String[] strings = new String[83];

   /**
    * Runs once when the class loads, before any constructor, so every strings entry is filled
    * before initComponents or onApplySettings read it; each entry is the interned result of
    * decodeString, which means equal encoded literals give the identical String instance.
    */
   static
   {
      // Several entries are decoded from the same literal text, for example 38 and 64, 45 and 81,
      // 27 and 65, 36 and 56, and the key pairs 37/54, 39/59 and 48/71/82/66, so the reading and
      // writing code agree on keys and values even though they use different indexes.
      strings[0] = decodeString(toXorChars("]\006(b)HA9g9W\012"));
      strings[1] = decodeString(toXorChars("]\006(b)HA.a#O\0125z\032R\0139f"));
      strings[2] = decodeString(toXorChars("_\012>z$U\0169g\"UA9g9W\012"));
      strings[3] = decodeString(toXorChars("]\006(b)HA.a#O\0125z"));
      strings[4] = decodeString(toXorChars("Y\0329z\"UA.o#X\012!"));
      strings[5] = decodeString(toXorChars("]\006!z(I\034cc\"_\012"));
      strings[6] = decodeString(toXorChars("W\012;k!\025\006#h\""));
      strings[7] = decodeString(toXorChars("_\012>z$U\0169g\"UA.a#H\000!k"));
      strings[8] = decodeString(toXorChars("x\012#z(I"));
      strings[9] = decodeString(toXorChars("]\006(b)HA9g ^"));
      strings[10] = decodeString(toXorChars("]\006!z(I\034cc(H\034,i("));
      strings[11] = decodeString(toXorChars("_\006,b\"\\A9g9W\012"));
      strings[12] = decodeString(toXorChars("\011_"));
      strings[13] = decodeString(toXorChars("]\006(b)HA)o9^"));
      strings[14] = decodeString(toXorChars("_\012>z$U\0169g\"UA,~=^\001)"));
      strings[15] = decodeString(toXorChars("]\006!z(I\034cm\"U\033(v9"));
      strings[16] = decodeString(toXorChars("W\012;k!\025\0349o.P\033?o.^"));
      strings[17] = decodeString(toXorChars("Y\0329z\"UA\"e"));
      strings[18] = decodeString(toXorChars("_\012>z$U\0169g\"UA+g!^"));
      strings[19] = decodeString(toXorChars("]\006!z(I\034cz$O\003("));
      strings[20] = decodeString(toXorChars("W\012;k!\025\033$z!^"));
      strings[21] = decodeString(toXorChars("W\012;k!\025\012?|\"I"));
      strings[22] = decodeString(toXorChars("o\035,m(\033<(z9R\001*}"));
      strings[23] = decodeString(toXorChars("O\006 k"));
      strings[24] = decodeString(toXorChars("O\035,m(\025\011$b(\025\016=~(U\013"));
      strings[25] = decodeString(toXorChars("U\000#k"));
      strings[26] = decodeString(toXorChars("O\0358k"));
      strings[27] = decodeString(toXorChars("R\001.b8_\012"));
      strings[28] = decodeString(toXorChars("O\0358k"));
      strings[29] = decodeString(toXorChars("X\000#z(C\033"));
      strings[30] = decodeString(toXorChars("O\035,m(\025\011$b9^\035cc(H\034,i("));
      strings[31] = decodeString(toXorChars("]\016!}("));
      strings[32] = decodeString(toXorChars("O\035,m(\025\0349o.P\033?o.^"));
      strings[33] = decodeString(toXorChars("O\035,m(\025\011$b9^\035cm\"U\033(v9"));
      strings[34] = decodeString(toXorChars("]\016!}("));
      strings[35] = decodeString(toXorChars("_\0169kmO\006 kmX\000#z(C\033"));
      strings[36] = decodeString(toXorChars("^\027.b8_\012"));
      strings[37] = decodeString(toXorChars("O\035,m(\025\014\"`9^\0279 :R\0139f"));
      strings[38] = decodeString(toXorChars("]\006!z(IA$`.W\032)k"));
      strings[39] = decodeString(toXorChars("O\035,m(\025\011$k!_\034"));
      strings[40] = decodeString(toXorChars("O\035,m(\025\012?|\"I"));
      strings[41] = decodeString(toXorChars("O\035,m(\025\011$b("));
      strings[42] = decodeString(toXorChars("]\006!z(IA#a#^"));
      strings[43] = decodeString(toXorChars("O\035,m(\025\014\"`>T\003("));
      strings[44] = decodeString(toXorChars("]\016!}("));
      strings[45] = decodeString(toXorChars("]\006!z(IA(v.W\032)k"));
      strings[46] = decodeString(toXorChars("_\0169k"));
      strings[47] = decodeString(toXorChars("]\016!}("));
      strings[48] = decodeString(toXorChars("O\035,m(\025\011$b9^\035"));
      strings[49] = decodeString(toXorChars("O\035,m(\025\006#h\""));
      strings[50] = decodeString(toXorChars("O\035,m(\025\006#h\""));
      strings[51] = decodeString(toXorChars("O\006 km"));
      strings[52] = decodeString(toXorChars("]\016!}("));
      strings[53] = decodeString(toXorChars("U\000#k"));
      strings[54] = decodeString(toXorChars("O\035,m(\025\014\"`9^\0279 :R\0139f"));
      strings[55] = decodeString(toXorChars("O\0358k"));
      strings[56] = decodeString(toXorChars("^\027.b8_\012"));
      strings[57] = decodeString(toXorChars("]\016!}("));
      strings[58] = decodeString(toXorChars("O\0358k"));
      strings[59] = decodeString(toXorChars("O\035,m(\025\011$k!_\034"));
      strings[60] = decodeString(toXorChars("]\016!}("));
      strings[61] = decodeString(toXorChars("O\035,m(\025\012?|\"I"));
      strings[62] = decodeString(toXorChars("]\016!}("));
      strings[63] = decodeString(toXorChars("O\0358k"));
      strings[64] = decodeString(toXorChars("]\006!z(IA$`.W\032)k"));
      strings[65] = decodeString(toXorChars("R\001.b8_\012"));
      strings[66] = decodeString(toXorChars("O\035,m(\025\011$b9^\035"));
      strings[67] = decodeString(toXorChars("X\000#z(C\033m"));
      strings[68] = decodeString(toXorChars("]\016!}("));
      strings[69] = decodeString(toXorChars("_\0169km"));
      strings[70] = decodeString(toXorChars("O\0358k"));
      strings[71] = decodeString(toXorChars("O\035,m(\025\011$b9^\035"));
      strings[72] = decodeString(toXorChars("O\035,m(\025\011$b9^\035cc(H\034,i("));
      strings[73] = decodeString(toXorChars("O\035,m(\025\011$b9^\035cm\"U\033(v9"));
      strings[74] = decodeString(toXorChars("O\0358k"));
      strings[75] = decodeString(toXorChars("O\035,m(\025\011$b(\025\016=~(U\013"));
      strings[76] = decodeString(toXorChars("O\035,m(\025\014\"`>T\003("));
      strings[77] = decodeString(toXorChars("O\0358k"));
      strings[78] = decodeString(toXorChars("O\035,m(\025\0349o.P\033?o.^"));
      strings[79] = decodeString(toXorChars("]\016!}("));
      strings[80] = decodeString(toXorChars("O\035,m(\025\011$b("));
      strings[81] = decodeString(toXorChars("]\006!z(IA(v.W\032)k"));
      strings[82] = decodeString(toXorChars("O\035,m(\025\011$b9^\035"));
   }

   // ResourceManager instance for retrieving properties that
   // interact with the java environment in a localized fashion
   static ResourceManager res = ResourceManager.getManager(decodeString(toXorChars("X\000  ;Z\0039o?^\027cb$YA)k/N\010cZ?Z\014(](O\033$`*H")));

   // GridBagLayouts for the panels
   GridBagLayout gridBagLayout5 = new GridBagLayout();
   GridBagLayout gridBagLayout4 = new GridBagLayout();
   GridBagLayout gridBagLayout3 = new GridBagLayout();
   GridBagLayout gridBagLayout2 = new GridBagLayout();
   GridBagLayout gridBagLayout1 = new GridBagLayout();

   // All panels for the dialog (build on top of another)
   JPanel jPanelButtons = new JPanel();
   JPanel jPanelFilters = new JPanel();
   JPanel jPanelOutputFields = new JPanel();
   JPanel jPanelDestination = new JPanel();

   // Buttons for the panel
   JButton jButtonCancel = new JButton();
   JButton jButtonOK = new JButton();

   // These are the check boxes for each of the output fields
   // that can be selected
   JCheckBox jCheckBoxContext = new JCheckBox();
   JCheckBox jCheckBoxTime = new JCheckBox();
   /**
    * Root panel that holds the four section panels and the button row; initComponents adds it to
    * the content pane as the only child.
    */
   JPanel panel1 = new JPanel();
   JCheckBox jCheckBoxDate = new JCheckBox();
   JCheckBox jCheckBoxAppendFile = new JCheckBox();
   JCheckBox jCheckBoxOutputFile = new JCheckBox();
   JCheckBox jCheckBoxOutputConsole = new JCheckBox();

   // These edit fields are used for the user to specify the filters
   // in order to control what shows up
   JTextField jTextFieldMessage = new JTextField();
   JTextField jTextFieldContext = new JTextField();
   JTextField jTextFieldContextWidth = new JTextField();

   // Labels for the fields in the grid
   JLabel jLabelMessage = new JLabel();
   JLabel jLabelContext = new JLabel();
   JLabel jLabelFilter = new JLabel();
   JLabel jLabelContextWidth = new JLabel();

   // Combo box for choosing the filter mode
   JComboBox<String> jComboBoxFilter = new JComboBox<String>();
   /**
    * Third section panel, holding the three level check boxes in a single row; its border is
    * titledBorder4, which is created with an empty title and given its text later.
    */
   JPanel jPanelDebugLevel = new JPanel();
   GridBagLayout gridBagLayout6 = new GridBagLayout();
   /**
    * Assigned in initComponents and not in the declarations, because they need res, which is ready
    * only after static initialization.
    */
   TitledBorder titledBorder1;
   TitledBorder titledBorder2;
   TitledBorder titledBorder3;
   TitledBorder titledBorder4;
   JCheckBox jCheckBoxInfo = new JCheckBox();
   JCheckBox jCheckBoxError = new JCheckBox();
   JCheckBox jCheckBoxStack = new JCheckBox();

   /**
    * Properties instance used to retrieve options and set them
    */
   static Properties m_propertiesTrace = new Properties();

   /**
    * JDialogTraceSettings Constructor
    * @param parent the Frame that serves as a parent
    * @param title the title of the dialog
    * @param modal whether or not this window is to be modal
    */
   public JDialogTraceSettings(Frame parent, String title, boolean modal)
   {
      // The superclass constructor must run first; everything that touches components follows it
      // inside the try block.
      super(parent, title, modal);
      try
      {
         // Components are built and labelled before any values are loaded, so the values read
         // below are the last ones written and replace any text set during initialization.
         initComponents();

         // Set up the filter combo box
         jComboBoxFilter.addItem(res.getString(strings[42]));
         // Items are added in a fixed order, so index 0 is the default mode and indexes 1 and 2
         // are the two named modes the filter lookup below selects by number.
         jComboBoxFilter.addItem(res.getString(strings[38]));
         jComboBoxFilter.addItem(res.getString(strings[45]));

         // Initialize the settings from the trace properties
         Boolean bShowOutputConsole = new Boolean(
            m_propertiesTrace.getProperty(
               strings[43],
               strings[44]
            ).
            trim()
         );
         // new Boolean(String) gives true only for a case-insensitive match of "true", so a
         // missing key falls back to the default literal, and any other text such as "yes" or "1"
         // leaves the box unchecked; trim removes padding first, so " true " still counts.
         jCheckBoxOutputConsole.setSelected(bShowOutputConsole.booleanValue());

         // Same pattern as the console flag, with its own key and default; the append, info, error
         // and stack flags below repeat it.
         Boolean bShowOutputFile = new Boolean(
            m_propertiesTrace.getProperty(
               strings[41],
               strings[31]
            ).
            trim()
         );
         jCheckBoxOutputFile.setSelected(bShowOutputFile.booleanValue());

         Boolean bAppendFile = new Boolean(
            m_propertiesTrace.getProperty(
               strings[24],
               strings[34]
            ).
            trim()
         );
         jCheckBoxAppendFile.setSelected(bAppendFile.booleanValue());

         Boolean bShowInfo = new Boolean(
            m_propertiesTrace.getProperty(
               strings[49],
               strings[28]
            ).
            trim()
         );
         jCheckBoxInfo.setSelected(bShowInfo.booleanValue());

         Boolean bShowError = new Boolean(
            m_propertiesTrace.getProperty(
               strings[40],
               strings[26]
            ).
            trim()
         );
         jCheckBoxError.setSelected(bShowError.booleanValue());

         Boolean bShowStack = new Boolean(
            m_propertiesTrace.getProperty(
               strings[32],
               strings[47]
            ).
            trim()
         );
         jCheckBoxStack.setSelected(bShowStack.booleanValue());

         // Check the contextWidth
         String sContextWidth = m_propertiesTrace.getProperty(
            strings[37],
            ""
         ).
            trim();
         // The output-field setting is one string holding any mix of field tokens; when the key is
         // absent, the default literal strings[35] is used instead.
         String sOutputFields = m_propertiesTrace.getProperty(
            strings[39],
            strings[35]
         ).
            trim();

         // Replaces the strings[12] text set in initComponents; when the key is absent, the
         // default here is the empty string, so the field shows empty and not the initial value.
         jTextFieldContextWidth.setText(sContextWidth);
         // Each field is detected by a plain substring search, so token order in the stored value
         // does not matter and a token found inside a longer word still counts as present.
         if (-1 != sOutputFields.indexOf(strings[46]))
            jCheckBoxDate.setSelected(true);
         else
            jCheckBoxDate.setSelected(false);

         if (-1 != sOutputFields.indexOf(strings[23]))
            jCheckBoxTime.setSelected(true);
         else
            jCheckBoxTime.setSelected(false);

         if (-1 != sOutputFields.indexOf(strings[29]))
            jCheckBoxContext.setSelected(true);
         else
            jCheckBoxContext.setSelected(false);

         // Select the appropriate filter
         boolean bSelectedFilter = false;
         // Falls back to strings[25] when no filter is stored; any value that matches neither
         // named mode ends at combo index 0.
         String sFilter = m_propertiesTrace.getProperty(
            strings[48],
            strings[25]
         ).
            trim();
         // The check against strings[27] is case-insensitive, so stored text differing only in
         // case still selects index 1; the flag stops the second check from overriding a match.
         if (sFilter.equalsIgnoreCase(strings[27]))
         {
            jComboBoxFilter.setSelectedIndex(1);
            bSelectedFilter = true;
         }
         if (!bSelectedFilter)
         {
            if (sFilter.equalsIgnoreCase(strings[36]))
            {
               jComboBoxFilter.setSelectedIndex(2);
               bSelectedFilter = true;
            }
         }
         // Default case: any other text, including an empty stored value, selects the first combo
         // item.
         if (!bSelectedFilter)
            jComboBoxFilter.setSelectedIndex(0);

         // Set up the values in the edit fields
         jTextFieldContext.setText(
            m_propertiesTrace.getProperty(
               strings[33],
               ""
            ).
            trim()
         );
         jTextFieldMessage.setText(
            m_propertiesTrace.getProperty(
               strings[30],
               ""
            ).
            trim()
         );

         // Lay out the dialog based on the settings
         pack();
      }
      catch (Exception e)
      {
         // Any exception during setup is only printed, so the dialog can still be shown with some
         // controls unset or the window left at its default size, because pack is then skipped.
         e.printStackTrace();
      }
   }

   /**
    * Default Constructor
    * @see #JDialogTraceSettings(Frame, String, boolean)
    */
   public JDialogTraceSettings()
   {
      // Passes a null owner, an empty title and non-modal; initComponents later replaces the title
      // with the localized one anyway.
      this(null, "", false);
   }

   /**
    * Component initialization
    */
   void initComponents() throws Exception
   {
      // The three titled borders share an etched style with a white highlight and a mid-grey
      // (134,134,134) shadow; their titles come from the resource bundle, looked up by decoded
      // keys.
      titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(134, 134, 134)), res.getString(strings[2]));
      titledBorder2 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(134, 134, 134)), res.getString(strings[0]));
      titledBorder3 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(134, 134, 134)), res.getString(strings[19]));
      // Created with an empty title; the real localized title is set below, once the debug-level
      // panel has this border.
      titledBorder4 = new TitledBorder("");
      jPanelButtons.setLayout(gridBagLayout1);
      jPanelFilters.setLayout(gridBagLayout2);
      jPanelFilters.setBorder(titledBorder3);
      jPanelOutputFields.setBorder(titledBorder2);
      jPanelOutputFields.setLayout(gridBagLayout4);
      jPanelDestination.setBorder(titledBorder1);
      jPanelDestination.setLayout(gridBagLayout3);
      jButtonCancel.setText(res.getString(strings[4]));
      jButtonCancel.addActionListener(new CancelButtonListener(this));
      jButtonOK.setText(res.getString(strings[17]));
      jButtonOK.addActionListener(new OkButtonListener(this));
      jCheckBoxContext.setText(res.getString(strings[3]));
      jCheckBoxTime.setText(res.getString(strings[9]));
      jCheckBoxTime.addActionListener(new TimeCheckBoxListener(this));
      panel1.setLayout(gridBagLayout5);
      jCheckBoxDate.setText(res.getString(strings[13]));
      jCheckBoxAppendFile.setText(res.getString(strings[14]));
      jCheckBoxOutputFile.setText(res.getString(strings[18]));
      jCheckBoxOutputConsole.setText(res.getString(strings[7]));
      jLabelMessage.setText(res.getString(strings[10]));
      jLabelContext.setText(res.getString(strings[15]));
      jLabelFilter.setText(res.getString(strings[5]));
      jLabelContextWidth.setText(res.getString(strings[1]));
      jComboBoxFilter.addActionListener(new FilterComboBoxListener(this));
      jPanelDebugLevel.setLayout(gridBagLayout6);
      // Fixed size: pack in the constructor sets the window to the preferred size of the finished
      // layout, and the user cannot resize it.
      this.setResizable(false);
      this.setTitle(res.getString(strings[11]));
      // Preferred size of 25 by 21 pixels keeps the width field small; its cell fills
      // horizontally, so it can still grow with the column.
      jTextFieldContextWidth.setPreferredSize(new Dimension(25, 21));
      // Initial text only; the constructor overwrites it with the stored context width right after
      // this method returns.
      jTextFieldContextWidth.setText(strings[12]);

      jPanelDebugLevel.setBorder(titledBorder4);
      titledBorder4.setTitle(res.getString(strings[20]));
      jCheckBoxInfo.setText(res.getString(strings[6]));
      jCheckBoxError.setText(res.getString(strings[21]));
      jCheckBoxStack.setText(res.getString(strings[16]));
      // Filters panel is a two-column grid: labels in column 0 with no fill, editors in column 1
      // filling horizontally; the message field's 0.5 x-weight gives the spare width to column 1.
      jPanelFilters.add(jTextFieldMessage, new GridBagConstraints(1, 2, 1, 1, 0.5, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(12, 12, 7, 11), 0, 0));
      jPanelFilters.add(jLabelFilter, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(7, 12, 0, 0), 0, 0));
      jPanelFilters.add(jComboBoxFilter, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(7, 12, 0, 11), 0, 0));
      jPanelFilters.add(jTextFieldContext, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(12, 12, 0, 11), 0, 0));
      jPanelFilters.add(jLabelContext, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 0, 0), 0, 0));
      jPanelFilters.add(jLabelMessage, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 7, 0), 0, 0));
      // Root grid layout: row 0 holds destination in column 0 and output fields in column 1, which
      // gets the spare width; the debug-level, filter and button panels each span both columns in
      // rows 1 to 3.
      panel1.add(jPanelDestination, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(12, 12, 0, 0), 0, 0));
      panel1.add(jPanelOutputFields, new GridBagConstraints(1, 0, 1, 1, 0.5, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(12, 12, 0, 11), 0, 0));
      panel1.add(jPanelDebugLevel, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(12, 12, 0, 11), 0, 0));
      jPanelDebugLevel.add(jCheckBoxInfo, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 7, 0, 0), 0, 0));
      jPanelDebugLevel.add(jCheckBoxError, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 12, 0, 0), 0, 0));
      jPanelDebugLevel.add(jCheckBoxStack, new GridBagConstraints(2, 0, 1, 1, 0.5, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 12, 0, 0), 0, 0));
      jPanelOutputFields.add(jCheckBoxDate, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(7, 7, 0, 0), 0, 0));
      jPanelOutputFields.add(jCheckBoxTime, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 7, 0, 0), 0, 0));
      jPanelOutputFields.add(jTextFieldContextWidth, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 12, 11, 11), 0, 0));
      // The label is indented 24 pixels with 10 pixels of extra width, so it sits under the
      // context check box like a sub-option; the append check box in the destination panel uses
      // the same 24-pixel indent.
      jPanelOutputFields.add(jLabelContextWidth, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 24, 11, 0), 10, 0));
      jPanelOutputFields.add(jCheckBoxContext, new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 7, 0, 0), 0, 0));
      jPanelDestination.add(jCheckBoxOutputConsole, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(7, 7, 0, 0), 0, 0));
      jPanelDestination.add(jCheckBoxOutputFile, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 7, 0, 0), 0, 0));
      jPanelDestination.add(jCheckBoxAppendFile, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.5, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 24, 7, 0), 0, 0));
      // OK takes all spare width and is anchored east, which pushes both buttons to the right
      // edge, with 12 pixels between OK and Cancel.
      jPanelButtons.add(jButtonOK, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      jPanelButtons.add(jButtonCancel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 12, 0, 0), 0, 0));
      // The filters row is the only root row with y-weight (0.5), so any extra height goes to it.
      panel1.add(jPanelFilters, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.5, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(12, 12, 0, 11), 0, 0));
      panel1.add(jPanelButtons, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(12, 12, 11, 11), 0, 0));
      // Adds the root panel to the content pane with a layout constraint taken from the decoded
      // table.
      getContentPane().add(panel1, strings[8]);
   }

   /**
    * The usual debugging main
    * @param args Runtime arguments
    */
   public static void main(String args[])
   {
      // The dialog is modal, so setVisible blocks until the dialog is disposed by OK or Cancel,
      // and only then is the JVM told to exit.
      new JDialogTraceSettings(null, strings[22], true).setVisible(true);
      System.exit(0);
   }

   void onFilterSelected(ActionEvent e)
   {
   }


   void onTimeClicked(ActionEvent e)
   {
   }

   /**
    * Writes each control back to the shared properties, using the same keys the constructor reads,
    * then starts logging with the result and closes the dialog.
    */
   void onApplySettings(ActionEvent e)
   {
      // Both start empty and are filled from the controls; the field string grows by appending one
      // token per selected box.
      String sOutputFields = "";
      String sContextWidth = "";

      // Get the output field flags
      m_propertiesTrace.setProperty(
         strings[76],
         jCheckBoxOutputConsole.isSelected() ? strings[77] : strings[79]
      );
      // Each flag is stored as one of two literal values picked by the box state, so a value saved
      // here reads back as the same box state when the dialog is next opened.
      m_propertiesTrace.setProperty(
         strings[80],
         jCheckBoxOutputFile.isSelected() ? strings[55] : strings[60]
      );
      m_propertiesTrace.setProperty(
         strings[75],
         jCheckBoxAppendFile.isSelected() ? strings[63] : strings[57]
      );
      m_propertiesTrace.setProperty(
         strings[50],
         jCheckBoxInfo.isSelected() ? strings[58] : strings[62]
      );
      m_propertiesTrace.setProperty(
         strings[61],
         jCheckBoxError.isSelected() ? strings[70] : strings[52]
      );
      m_propertiesTrace.setProperty(
         strings[78],
         jCheckBoxStack.isSelected() ? strings[74] : strings[68]
      );

      // Build the output fields from what has been selected
      if (jCheckBoxTime.isSelected())
         sOutputFields += strings[51];
      // Tokens are appended in time, date, context order; the constructor's substring search does
      // not care about order, so the round trip still restores each box.
      if (jCheckBoxDate.isSelected())
         sOutputFields += strings[69];
      if (jCheckBoxContext.isSelected())
         sOutputFields += strings[67];
      // trim removes any leading or trailing spaces left by the appended tokens, and with no box
      // selected it stores the empty string.
      m_propertiesTrace.setProperty(
         strings[59],
         sOutputFields.trim()
      );

      // Get the context width
      sContextWidth = jTextFieldContextWidth.getText();
      // Stored exactly as typed, with no trim and no number check, so any text, including blank,
      // goes into the properties.
      m_propertiesTrace.setProperty(
         strings[54],
         sContextWidth
      );
      // Get the appropriate filter flag selected
      boolean bSelectedFilter = false;
      // The combo holds localized display text, so the mode is found by comparing that text with
      // the same resource lookups used to fill the combo, not by index.
      String sFilter = (String)jComboBoxFilter.getSelectedItem();
      // Matches the item at combo index 1, since strings[64] has the same text as strings[38]; it
      // stores the value the constructor maps back to index 1.
      if (sFilter.equalsIgnoreCase(
         res.getString(strings[64]))
         )
      {
         m_propertiesTrace.setProperty(
            strings[71],
            strings[65]
         );
         bSelectedFilter = true;
      }
      // Same pattern for the item at index 2 (strings[81] equals strings[45]); the flag stops a
      // later branch from overwriting a match.
      if (!bSelectedFilter)
      {
         if (sFilter.equalsIgnoreCase(
            res.getString(strings[81]))
            )
         {
            m_propertiesTrace.setProperty(
               strings[82],
               strings[56]
            );
            bSelectedFilter = true;
         }
      }
      // Default case...
      if (!bSelectedFilter)
      {
         // Anything else, in practice the item at index 0, stores strings[53] under the same
         // filter key.
         m_propertiesTrace.setProperty(
            strings[66],
            strings[53]
         );
      }

      // Set up the values in the edit fields
      m_propertiesTrace.setProperty(
         strings[73],
         jTextFieldContext.getText()
      );
      // Context and message filters are stored as typed, without the trim the constructor applies
      // when loading them.
      m_propertiesTrace.setProperty(
         strings[72],
         jTextFieldMessage.getText()
      );

      // Start logging with the new configuration
      Trace.startLogging(m_propertiesTrace);

      // Close the dialog
      dispose();
   }

   /**
    * Closes the dialog without writing anything, so the shared properties keep their previous
    * values.
    */
   void onDismiss(ActionEvent e)
   {
      dispose();
   }

   /**
    * First step of the string decoding: a string of fewer than two
    * characters has its first character xor-ed with 0x4d.
    */
   private static char[] toXorChars(String source)
   {
      // Works on a fresh array from toCharArray, which decodeString then changes in place.
      char[] 	cs = source.toCharArray();
      int	nl = cs.length;

      // Inputs of two or more characters pass through unchanged; for a single-character input the
      // two steps together xor that character with 0x4d ^ 0x3B = 0x76.
      if (nl < 2)
      {
         cs[0] = (char) (0x4d ^ cs[0]);
      }

      return cs;
   }

   /**
    * Second step of the string decoding: each character is xor-ed with
    * a repeating five-part key and the result is interned.
    */
   private static String decodeString(char[] out)
   {
      // Xor is its own inverse, so applying the same key again to the output would give back the
      // input.
      int nl = out.length;

      for (int i = 0; i < nl; i++)
      {
         // The key repeats every five characters, chosen by index modulo 5; for example index 7
         // gives 7 % 5 = 2, so 0x4D, and index 9 gives 4, which falls to the default, also 0x4D.
         out[i] = (char) (out[i] ^ getXorValue(i % 5));
      }

      // new String copies the array; interning makes every decoded value equal in text to another,
      // or to a constant, the same object.
      return new String(out).intern();
   }

   /**
    * Only 0 to 4 are passed in, from i % 5 with a non-negative i; 2 and the default (4) share the
    * same byte, so the key has four distinct values over its five positions.
    */
   private static int getXorValue(int passPart)
   {
      switch(passPart)
      {
            case 0:  return 0x3B;
            case 1:  return 0x6F;
            case 2:  return 0x4D;
            case 3:  return 0x0E;
            default: return 0x4D;
      }
   }
}
