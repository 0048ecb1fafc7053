/*
 * Runnable that sets a property, decoded once at class load, to Boolean.TRUE on a shell connection
 * and then disconnects it. The property is set first so that it is in place before the disconnect.
 */
package com.alvino.monitor;

class ShutdownRunnable implements Runnable {

  final private com.alvino.shell.ShellConnection connection;

  ShutdownRunnable(com.alvino.shell.ShellConnection connection) {
    this.connection = connection;
  }

  @Override
  public void run() {
    connection.setProperty(propertyName, Boolean.TRUE);
    connection.disconnect();
  }

  // Decodes the property name by masking each char with a five-value repeating key.
  private static String scrambleText(char[] input)
  {
    char[] stringData = input;

    // The key is chosen by index mod 5; for example, index 7 gives 7 % 5 = 2 and key 0x66.
    for (int bound = 0; bound < stringData.length; bound++) {
      stringData[bound] = (char) (stringData[bound] ^ (int) (((bound % 5 == 0) ? 0x57 : ((bound % 5 == 1) ? 0x15 : ((bound % 5 == 2) ? 0x66 : ((bound % 5 == 3) ? 0x64 : 0x6f))))));
    }

    return (new String(stringData)).intern();
  }

  static {propertyName=scrambleText("".toCharArray());}
  private static String propertyName;
}
