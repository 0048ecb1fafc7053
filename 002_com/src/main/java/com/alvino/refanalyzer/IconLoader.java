/*
 * Loads Swing icons by name, scaled through GUIDefaults, and keeps some of them in a static map. A
 * lookup checks the cache first, then tries a class loader rooted at a folder under the modules
 * root, and finally falls back to the loader of this class; only the fallback result is ever
 * cached.
 */
package com.alvino.refanalyzer;

import com.alvino.common.Folders;
import com.alvino.ifxstudio.GUIDefaults;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Utility to load icons from the classloader
 */
public class IconLoader {
   /**
    * Exists only so the fallback step can reach this class's class loader.
    */
   private static IconLoader instance = new IconLoader();
   /**
    * Keyed by icon name and shared by every caller.
    */
   private static Map iconCache = new HashMap();

   /**
    * Private constructor 
    */
   private IconLoader() {
   }
   
   /**
    * Load the icon using the cache to store it in...
    */
   public static Icon loadIcon( String icon ) {
      // Caching is on by default.
      return loadIcon( icon, true );      
   }
   
   /**
    * Load the icon from wherever we can find it
    */
   public static Icon loadIcon( String icon, boolean cache ) {
      try {
         if( cache ) {
            Icon ret = (Icon)iconCache.get( icon );
            if( ret!=null )
               return ret;
         }
         // Any failure here is swallowed so the fallback below still runs.
         try {
            File f = Folders.derive( Folders.MODULES_ROOT, decrypt( "" ) );
            URLClassLoader loader = new URLClassLoader( new URL[] { f.toURL() } );
            URL url = loader.getResource( icon );
            if( url!=null )
               return (ImageIcon)GUIDefaults.getScaledIcon( new ImageIcon( url ), icon );
         } catch( Exception e ) { 
         }
         // A missing resource makes this throw; the outer catch reports it, nothing is cached, and
         // null is returned.
         ImageIcon icn = (ImageIcon)GUIDefaults.getScaledIcon( new ImageIcon( instance.getClass().getClassLoader().getResource( icon ) ), icon );
         if( cache )
            iconCache.put( icon, icn );
         return icn;
      } catch( Exception e ) {
         e.printStackTrace();
         System.err.println( decrypt( "" )+icon+decrypt( "" )+e.getMessage() );
      }
      return null;
   }

   /**
    * Decode a string constant of this class by XOR-ing each character with a repeating key
    */
   private static String decrypt( String s ) {
      char[] chars = s.toCharArray();
      // Empty input is returned unchanged.
      if( chars.length == 0 ) return s;
      int i = 0;
      do {
         int key;
         // The key cycles with period five, so position 7 uses the third value, 73.
         switch( i % 5 ) {
         case 0:  key = 97; break;
         case 1:  key = 74; break;
         case 2:  key = 73; break;
         case 3:  key = 63; break;
         default: key = 58; break;
         }
         chars[i] = (char)( chars[i] ^ key );
         i++;
      } while( i < chars.length );
      return new String( chars );
   }
}
