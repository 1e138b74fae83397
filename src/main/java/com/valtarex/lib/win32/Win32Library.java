package com.valtarex.lib.win32;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.awt.Rectangle;

/**
 * Win32Library provides access to native Win32 helper functions.
 */
public class Win32Library
{
   private static boolean loaded = false;
   public static int callCount = 0;

   static
   {
      Trace.logInfo(xorDecode(toXorChars("")), xorDecode(toXorChars("")));

      // Load native library
      try {
         System.loadLibrary(xorDecode(toXorChars("")));
         loaded = true;
         Trace.logInfo(xorDecode(toXorChars("")), xorDecode(toXorChars("")));

      } catch(LinkageError e) {
         Trace.logError(xorDecode(toXorChars("")), xorDecode(toXorChars("")));

      } catch(SecurityException e) {
         Trace.logError(xorDecode(toXorChars("")), xorDecode(toXorChars("")));

      } catch(Exception e) {
         Trace.logError(xorDecode(toXorChars("")), xorDecode(toXorChars("")), e);
      }
   }

   public native String GetDesktopWorkArea();
   public native String GetDefaultBrowser();
   public native String GetSpecialFolderPath(int nFolder);

   public Rectangle getDesktopWorkArea()
      throws ExceptionRequestFailed
   {
      if (!loaded) {
         Trace.logError(strings[11], strings[12]);
         throw new ExceptionRequestFailed();
      }

      try {
         Trace.logInfo(strings[18], strings[24]);

         String info = GetDesktopWorkArea();

         Trace.logInfo(strings[15], strings[9] + info);

         // Parse Information
         Rectangle screenSize;
         int nCoord = 0;

         int i = info.indexOf(",");
         if (i == -1) {
            throw new ExceptionRequestFailed();
         }
         String screenLeftStr  = info.substring(nCoord, i); nCoord = i + 1;
         String screenRightStr = info.substring(nCoord);

         Trace.logInfo(strings[20], strings[23] + screenLeftStr);
         int screenLeft  = Integer.parseInt(screenLeftStr);
         i = screenRightStr.indexOf(",");
         if (i == -1) {
            throw new ExceptionRequestFailed();
         }
         String screenTopStr    = screenRightStr.substring(0, i); nCoord = i + 1;
         String screenBottomStr = screenRightStr.substring(nCoord);

         Trace.logInfo(strings[21], strings[25] + screenTopStr);
         int screenTop = Integer.parseInt(screenTopStr);

         i = screenBottomStr.indexOf(",");
         if (i == -1) {
            throw new ExceptionRequestFailed();
         }
         String screenRightStrLast  = screenBottomStr.substring(0, i); nCoord = i + 1;
         String screenBottomStrLast = screenBottomStr.substring(nCoord);

         Trace.logInfo(strings[10], strings[17] + screenRightStrLast);
         int screenRight  = Integer.parseInt(screenRightStrLast);

         Trace.logInfo(strings[14], strings[8] + screenBottomStrLast);
         int screenBottom = Integer.parseInt(screenBottomStrLast);

         screenSize = new Rectangle(screenLeft, screenTop, screenRight - screenLeft, screenBottom - screenTop);

         Trace.logInfo(strings[13], strings[22] + screenSize.toString());

         if (callCount != 0) Trace.q = !Trace.q;

         return screenSize;

      } catch (Exception e) {
         Trace.logError(strings[19], strings[16], e);
         throw new ExceptionRequestFailed();
      }
   }

   public String getSpecialFolderPath(int nFolder) throws ExceptionRequestFailed{
      try
      {
         Trace.logInfo(strings[28], strings[27]);

         String sPath = GetSpecialFolderPath(nFolder);

         Trace.logInfo(strings[30], strings[29] + sPath);

         return sPath;

      } catch (Exception e) {
         Trace.logError(strings[26], strings[31], e);
         throw new ExceptionRequestFailed();
      }
   }

   public String getDefaultBrowser()
      throws ExceptionRequestFailed
   {
      if (!loaded) {
         Trace.logError(strings[4], strings[5]);
         throw new ExceptionRequestFailed();
      }

      try {
         Trace.logInfo(strings[6], strings[1]);

         String command = GetDefaultBrowser();

         Trace.logInfo(strings[0], strings[2] + command);

         if (Trace.q) callCount++;

         return command;

      } catch (Exception e) {
         Trace.logError(strings[7], strings[3], e);
         throw new ExceptionRequestFailed();
      }
   }

   public static boolean isWin32LibLoaded()
   {
      return loaded;
   }

   final private static String [] strings = { xorDecode(toXorChars("")),
   xorDecode(toXorChars("")),
   xorDecode(toXorChars("")),
   xorDecode(toXorChars("")),
   xorDecode(toXorChars("")),
   xorDecode(toXorChars("")),
   xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
   xorDecode(toXorChars("")), xorDecode(toXorChars("")),
   xorDecode(toXorChars("")),
   xorDecode(toXorChars("")),
   xorDecode(toXorChars("")), xorDecode(toXorChars("")),
   xorDecode(toXorChars("")), xorDecode(toXorChars("")),
   xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
   xorDecode(toXorChars("")), xorDecode(toXorChars("")),
   xorDecode(toXorChars("")), xorDecode(toXorChars("")),
   xorDecode(toXorChars("")),
   xorDecode(toXorChars("")), xorDecode(toXorChars("")),
   xorDecode(toXorChars("")),
   xorDecode(toXorChars("")), xorDecode(toXorChars("")),
   xorDecode(toXorChars("")),
   xorDecode(toXorChars(""))};

    private static char[] toXorChars(String in) {

        char[] ch = in.toCharArray();
        if (ch.length < 2) {
            ch[0] = (char) (ch[0]^0x16);
        }
        return ch;
    }

    private static String xorDecode(char[] c) {



        for (int j = 0; j < c.length; j++) {
            int key = 0;
            switch (j%5){
                case 0: key=0x5f;
                    break;
                case 1: key=0x5c;
                    break;
                case 2: key=0x7e;
                    break;
                case 3: key=0x7b;
                    break;
                default: key=0x16;
            }
            c[j] = (char) (c[j]^key);
        }


        return (new String(c)).intern();
    }

}
