/*
 * Wraps three native Win32 calls from a library that the static initializer loads once, turns
 * their string replies into Java values, and logs each step through Trace. Each wrapper first
 * checks loaded and throws ExceptionRequestFailed when the library is absent. Any exception from
 * the native call or from parsing is logged and also becomes ExceptionRequestFailed.
 * getDesktopWorkArea parses a comma-separated reply into a Rectangle. It and getDefaultBrowser
 * also share state through Trace: browser lookups raise callCount while Trace.workAreaFlag is set,
 * and a work-area read flips that flag once callCount is non-zero.
 */
package com.valtarex.lib.win32;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.awt.Rectangle;

/**
 * Win32Library provides access to native Win32 helper functions.
 */
public class Win32Library
{
   /**
    * Its initializer comes before the static block in source order, so the block's true is not
    * overwritten. It stays false after any load failure, and nothing retries the load.
    */
   private static boolean loaded = false;
   /**
    * Public and static, so all instances share it. Only getDefaultBrowser increments it, and only
    * getDesktopWorkArea reads it.
    */
   public static int callCount = 0;

   /**
    * Runs once, when the class is initialized. Load failures are logged and swallowed, so the
    * class still initializes and each wrapper reports the failure when called.
    */
   static
   {
      Trace.logInfo(xorDecode(toXorChars("\0105\020H$\0235\034\011w-%P\010b>(\027\030")), xorDecode(toXorChars("\0233\037\037\1771;^\017~:|\020\032b6*\033[z6>\014\032d&")));

      // Load native library
      try {
         // loadLibrary maps the name to the platform's file name and searches java.library.path.
         System.loadLibrary(xorDecode(toXorChars(")=\022\017w-9\006\014\1771oL")));
         loaded = true;
         Trace.logInfo(xorDecode(toXorChars("\0105\020H$\0235\034\011w-%P\010b>(\027\030")), xorDecode(toXorChars("\0233\037\037s;|\012\023s\1772\037\017\177)9^\027\177=.\037\011o")));

      } catch(LinkageError e) {
         // LinkageError includes UnsatisfiedLinkError, which is thrown when the library cannot be
         // found or linked.
         Trace.logError(xorDecode(toXorChars("\0105\020H$\0235\034\011w-%P\010b>(\027\030")), xorDecode(toXorChars("\0343\013\027r\1772\021\017635\020\0206+4\033[x>(\027\015s\1770\027\031d>.\007")));

      } catch(SecurityException e) {
         Trace.logError(xorDecode(toXorChars("\0105\020H$\0235\034\011w-%P\010b>(\027\030")), xorDecode(toXorChars("\0213\012[w30\021\014s;|\012\024633\037\0376+4\033[x>(\027\015s\1770\027\031d>.\007")));

      } catch(Exception e) {
         Trace.logError(xorDecode(toXorChars("\0105\020H$\0235\034\011w-%P\010b>(\027\030")), xorDecode(toXorChars("\0343\013\027r\1772\021\017633\037\0376+4\033[x>(\027\015s\1770\027\031d>.\007")), e);
      }
   }

   /**
    * These are implemented in the loaded library. Calling them without a successful load throws
    * UnsatisfiedLinkError, which is why every wrapper checks loaded first.
    */
   public native String GetDesktopWorkArea();
   public native String GetDefaultBrowser();
   public native String GetSpecialFolderPath(int nFolder);

   /**
    * Expects four integers, left,top,right,bottom, separated by commas, and converts them to x, y,
    * width and height.
    */
   public Rectangle getDesktopWorkArea()
      throws ExceptionRequestFailed
   {
      if (!loaded) {
         Trace.logError(strings[11], strings[12]);
         throw new ExceptionRequestFailed();
      }

      try {
         Trace.logInfo(strings[18], strings[24]);

         // A null reply makes the first indexOf throw, and that also ends in
         // ExceptionRequestFailed.
         String info = GetDesktopWorkArea();

         Trace.logInfo(strings[15], strings[9] + info);

         // Parse Information
         Rectangle screenSize;
         int nCoord = 0;

         // Each step takes the text before the next comma and keeps the remainder after it. A
         // missing comma fails early, and a fifth value leaves a comma in the bottom field, which
         // parseInt rejects.
         int i = info.indexOf(",");
         if (i == -1) {
            throw new ExceptionRequestFailed();
         }
         String screenLeftStr  = info.substring(nCoord, i); nCoord = i + 1;
         String afterLeftStr = info.substring(nCoord);

         Trace.logInfo(strings[20], strings[23] + screenLeftStr);
         // parseInt throws NumberFormatException on spaces or non-digits, and the outer catch
         // turns that into ExceptionRequestFailed.
         int screenLeft  = Integer.parseInt(screenLeftStr);
         i = afterLeftStr.indexOf(",");
         if (i == -1) {
            throw new ExceptionRequestFailed();
         }
         // From here nCoord indexes into afterLeftStr, not info.
         String screenTopStr    = afterLeftStr.substring(0, i); nCoord = i + 1;
         String afterTopStr     = afterLeftStr.substring(nCoord);

         Trace.logInfo(strings[21], strings[25] + screenTopStr);
         int screenTop = Integer.parseInt(screenTopStr);

         i = afterTopStr.indexOf(",");
         if (i == -1) {
            throw new ExceptionRequestFailed();
         }
         String screenRightStr  = afterTopStr.substring(0, i); nCoord = i + 1;
         String screenBottomStr = afterTopStr.substring(nCoord);

         Trace.logInfo(strings[10], strings[17] + screenRightStr);
         int screenRight  = Integer.parseInt(screenRightStr);

         Trace.logInfo(strings[14], strings[8] + screenBottomStr);
         int screenBottom = Integer.parseInt(screenBottomStr);

         // Width and height are differences of the edges. Example: "10,20,110,220" gives x=10,
         // y=20, width=100 and height=200.
         screenSize = new Rectangle(screenLeft, screenTop, screenRight - screenLeft, screenBottom - screenTop);

         Trace.logInfo(strings[13], strings[22] + screenSize.toString());

         // Once getDefaultBrowser has counted at least once, every successful call flips the
         // shared Trace flag.
         if (callCount != 0) Trace.workAreaFlag = !Trace.workAreaFlag;

         return screenSize;

      } catch (Exception e) {
         // The ExceptionRequestFailed thrown above for a missing comma is also caught here, so it
         // is logged and replaced by a new one.
         Trace.logError(strings[19], strings[16], e);
         throw new ExceptionRequestFailed();
      }
   }

   /**
    * nFolder is passed straight to the native call. The returned path, null included, is logged
    * and returned unchanged.
    */
   public String getSpecialFolderPath(int nFolder) throws ExceptionRequestFailed{
      if (!loaded) {
         Trace.logError(strings[26], strings[12]);
         throw new ExceptionRequestFailed();
      }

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

   /**
    * Returns the native reply as is, with no parsing.
    */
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

         // Counts only while Trace.workAreaFlag is true, and getDesktopWorkArea is what toggles
         // that flag.
         if (Trace.workAreaFlag) callCount++;

         return command;

      } catch (Exception e) {
         Trace.logError(strings[7], strings[3], e);
         throw new ExceptionRequestFailed();
      }
   }

   /**
    * Reports only whether the static load succeeded. It says nothing about whether later native
    * calls will succeed.
    */
   public static boolean isWin32LibLoaded()
   {
      return loaded;
   }

   /**
    * Log text for the three wrappers, built once at class load by xorDecode. Several entries are
    * repeated, and the index used at each call site picks the text.
    */
   final private static String [] strings = { xorDecode(toXorChars("\0105\020H$\0235\034\011w-%P\034s+\030\033\035w*0\0129d0+\015\036d")),
   xorDecode(toXorChars("\036/\025\022x8|\030\024d\177(\026\0366;9\030\032c3(^\031d0+\015\036d")),
   xorDecode(toXorChars("\0339\030\032c3(^\031d0+\015\036de|")),
   xorDecode(toXorChars("\0343\013\027r\1772\021\0176-9\037\0376+4\033[r::\037\016z+|\034\011y(/\033\011")),
   xorDecode(toXorChars("\0105\020H$\0235\034\011w-%P\034s+\030\033\035w*0\0129d0+\015\036d")),
   xorDecode(toXorChars("\0134\033[x>(\027\015s\1770\027\031d>.\007[\177,|\020\024b\1770\021\032r:8")),
   xorDecode(toXorChars("\0105\020H$\0235\034\011w-%P\034s+\030\033\035w*0\0129d0+\015\036d")), xorDecode(toXorChars("\0105\020H$\0235\034\011w-%P\034s+\030\033\035w*0\0129d0+\015\036d")), xorDecode(toXorChars("\0353\012\017y2f^")),
   xorDecode(toXorChars("\0103\014\0206>.\033\032,\177")), xorDecode(toXorChars("\0105\020H$\0235\034\011w-%P\034s+\030\033\010}+3\016,y-7?\011s>")),
   xorDecode(toXorChars("\0105\020H$\0235\034\011w-%P\034s+\030\033\010}+3\016,y-7?\011s>")),
   xorDecode(toXorChars("\0134\033[x>(\027\015s\1770\027\031d>.\007[\177,|\020\024b\1770\021\032r:8")),
   xorDecode(toXorChars("\0105\020H$\0235\034\011w-%P\034s+\030\033\010}+3\016,y-7?\011s>")), xorDecode(toXorChars("\0105\020H$\0235\034\011w-%P\034s+\030\033\010}+3\016,y-7?\011s>")),
   xorDecode(toXorChars("\0105\020H$\0235\034\011w-%P\034s+\030\033\010}+3\016,y-7?\011s>")), xorDecode(toXorChars("\0343\013\027r\1772\021\0176-9\037\0376+4\033[r:/\025\017y/|\011\024d4|\037\011s>")),
   xorDecode(toXorChars("\0155\031\023be|")), xorDecode(toXorChars("\0105\020H$\0235\034\011w-%P\034s+\030\033\010}+3\016,y-7?\011s>")), xorDecode(toXorChars("\0105\020H$\0235\034\011w-%P\034s+\030\033\010}+3\016,y-7?\011s>")),
   xorDecode(toXorChars("\0105\020H$\0235\034\011w-%P\034s+\030\033\010}+3\016,y-7?\011s>")), xorDecode(toXorChars("\0105\020H$\0235\034\011w-%P\034s+\030\033\010}+3\016,y-7?\011s>")),
   xorDecode(toXorChars("\0103\014\0206>.\033\0326-9\035\017w1;\022\036,\177")), xorDecode(toXorChars("\0239\030\017,\177")),
   xorDecode(toXorChars("\036/\025\022x8|\030\024d\177(\026\0366;9\015\020b0,^\014y-7^\032d:=")),
   xorDecode(toXorChars("\0133\016A6")), xorDecode(toXorChars("\0105\020H$\0235\034\011w-%P\034s+\017\016\036u6=\022=y38\033\011F>(\026")),
   xorDecode(toXorChars("\036/\025\022x8|\030\024d\177=^\010f:?\027\032z\177:\021\027r:.^\013w+4")),
   xorDecode(toXorChars("\0105\020H$\0235\034\011w-%P\034s+\017\016\036u6=\022=y38\033\011F>(\026")), xorDecode(toXorChars("\014,\033\030\177>0^\035y38\033\0116/=\012\023,\177")),
   xorDecode(toXorChars("\0105\020H$\0235\034\011w-%P\034s+\017\016\036u6=\022=y38\033\011F>(\026")),
   xorDecode(toXorChars("\0343\013\027r\1772\021\0176-9\037\0376+4\033[e/9\035\022w3|\030\024z;9\014[f>(\026"))};

    /**
     * Returns the characters of in unchanged, except that a one-character string has that
     * character XORed with 0x16 first.
     */
    private static char[] toXorChars(String in) {

        char[] ch = in.toCharArray();
        if (ch.length < 2) {
            ch[0] = (char) (ch[0]^0x16);
        }
        return ch;
    }

    /**
     * XORs each character in place with a key chosen by its position modulo 5 (0x5f, 0x5c, 0x7e,
     * 0x7b, 0x16), so position 4 uses 0x16. It then interns the result.
     */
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
