/*
 * Keeps two key numbers and some host details on disk in three places and keeps them in step. A
 * data file in the storage directory holds fields joined by separator: two numbers, a host id, a
 * host hash, a stamp and extra data. A key file, named from the host id, holds two numbers on
 * separate lines. A platform file in the base directory holds the data fields, then the marker
 * encodedStrings[1], then the key file's numbers. The host id, host hash, timestamp and extra data
 * are shared static fields on AppLog. Most branches run their full logic only when Config.mode is
 * 0.
 */
package com.alvino.monitor_prc;

import cryptix.provider.rsa.BaseRSAKeyPairGenerator;
import cryptix.provider.rsa.RawRSAPrivateKey;
import cryptix.provider.rsa.RawRSAPublicKey;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.security.KeyPair;
import java.security.SecureRandom;
import java.util.Random;

public class KeyFileManager {
    /**
     * Constants used by position across the class. Entry 2 is the charset name for every byte
     * conversion, and entry 1 is the marker between the data part and the key part of the platform
     * file.
     */
    private static String[] encodedStrings = new String[] {
   		fromXorChars(toXorChars("")),
   		fromXorChars(toXorChars("")),
   		fromXorChars(toXorChars("")),
   		fromXorChars(toXorChars("")),
   		fromXorChars(toXorChars("")),
   		fromXorChars(toXorChars("")),
   		fromXorChars(toXorChars("")),
   		fromXorChars(toXorChars("")),
   		fromXorChars(toXorChars("")),
   		fromXorChars(toXorChars("")),
   		fromXorChars(toXorChars("")),
   		fromXorChars(toXorChars("")),
   		fromXorChars(toXorChars("")),
   		fromXorChars(toXorChars("")),
   		fromXorChars(toXorChars("")),
   		fromXorChars(toXorChars("")),
	};

	static String stateFileName = fromXorChars(toXorChars(""));
	static String dataFileName = fromXorChars(toXorChars(""));
	/**
	 * Replaced by updateKeyIdentity before each use, so this starting value only holds until the
	 * first call.
	 */
	static String keyFileName = fromXorChars(toXorChars(""));
	static String matchedPlatformFileName = fromXorChars(toXorChars(""));
	static String defaultPlatformFileName = fromXorChars(toXorChars(""));
	/**
	 * Bit strength passed to both initialize calls in createKeyFiles.
	 */
	static int keySize=128;
	static String separator = fromXorChars(toXorChars(""));

	static String baseDirOverride = null;

	/**
	 * In mode 0, fills AppLog's host id and host hash when they are null, then sets keyFileName to
	 * the host id followed by encodedStrings[4]. In other modes keyFileName becomes the host id
	 * itself. The key file moves whenever the host id changes, so callers run this before building
	 * a key File.
	 */
	private static void updateKeyIdentity() {
		int mode = Config.mode;
		String value = AppLog.getInstance().hostId;

		if (mode == 0) {
			if (value==null)
			  AppLog.getInstance().hostId=generateHostId();
			value = AppLog.getInstance().hostHash;
		}

		if (mode == 0) {
			if (value==null)
			  AppLog.getInstance().hostHash=computeHostHash();
			value=AppLog.getInstance().hostId+encodedStrings[4];
		}

		keyFileName=value;

	}

	public static String getStorageDir() {
		return AppLog.storageDir;
	}

	/**
	 * In mode 0, a non-null baseDirOverride wins; otherwise the system property named by
	 * encodedStrings[5] is read. In other modes baseDirOverride is returned as is, even when null.
	 */
	public static String getBaseDir() {
		String dir = baseDirOverride;

		if (Config.mode == 0)
		if (baseDirOverride!=null) {
			return baseDirOverride;
		} else {
			dir=System.getProperties().getProperty(encodedStrings[5]);
		}

		String result = dir;
		return result;

	}

	/**
	 * Keeps at most the first 26 characters of encodedStrings[13] as a prefix and appends the
	 * stamp in decimal. parseStamp drops those 26 characters to recover the number.
	 */
	private static String formatStamp(long stamp) {
		int mode = Config.mode;
		String text = encodedStrings[13];

		// -1 stands for the current time
		if (mode == 0)
		if (stamp==-1) {
			text=text.substring(0,Math.min(26,text.length()))+System.currentTimeMillis();
			return text;
		}

		text=text.substring(0,Math.min(26,text.length()))+String.valueOf(stamp);
		return text;

	}

	/**
	 * Text of 26 or more characters has its first 26 dropped and the rest parsed. In mode 0,
	 * shorter text is parsed whole. Any parse error is printed and yields 0; for example, empty
	 * text fails parseLong and gives 0.
	 */
	private static long parseStamp(String text) {
		try {
			String digits = text;

			if (Config.mode == 0)
			if (digits.length()>=26) {
				digits=text.substring(26);
			} else {
				return Long.parseLong(text);
			}
			String value = digits;
         	long res = Long.parseLong(value);
         	return res;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return 0;
	}

	/**
	 * Upper-cases the system property named by encodedStrings[10], which is empty if unset. In
	 * mode 0, a value starting with encodedStrings[11] picks matchedPlatformFileName and any other
	 * value picks defaultPlatformFileName. In other modes the upper-cased property value is the
	 * name.
	 */
	private static String getPlatformFileName() {
      	String os = System.getProperties().getProperty(encodedStrings[10], "");
      	String name = os.toUpperCase();

      	if (Config.mode == 0) {
      		if (name.startsWith(encodedStrings[11])) {
      			return matchedPlatformFileName;
      		}
      		name=defaultPlatformFileName;
      	}
      	return name;

	}

	public static void syncKeyFiles() throws Exception {
		int mode = Config.mode;
		updateKeyIdentity();
		File dataFile = new File(getStorageDir(),dataFileName);
		File keyFile = new File(getStorageDir(),keyFileName);
		String platform = getPlatformFileName();
		File platformFile = new File(getBaseDir(),platform);

		boolean exists = dataFile.exists();

		// both local files present: copy them into the platform file
		if (mode == 0) {
			// Runs only while the platform file is missing, so this branch never overwrites an
			// existing platform file.
			if (exists && keyFile.exists() && !platformFile.exists()) {
				FileOutputStream fos = new FileOutputStream(platformFile);
				AppLog.getInstance();
				byte [] dataBytes = AppLog.readBytes(dataFile);
				AppLog.getInstance();
				// The platform file gets the raw data-file bytes, then the marker, then the
				// processed key-file text. The restore path below splits on that same marker.
				String keyText = replaceAllIn(AppLog.readText(keyFile),"",separator);
	         	String trailer = encodedStrings[1]+keyText;
			  	fos.write(dataBytes);
			  	fos.write(trailer.getBytes(encodedStrings[2]));
			  	fos.flush();
			  	fos.close();
			  	return;
			}
			exists = dataFile.exists();
		}

		// In mode 0, a restore happens only when both local files are gone and the platform file
		// exists. If either local file is still present, nothing is done.
		if (mode == 0) {
			if (exists)
				return;
			exists = keyFile.exists();
			if (exists)
				return;
			exists = platformFile.exists();
		}
		if (!exists)
			return;

		// only the platform file is left: restore the local files from it
		AppLog.getInstance();
		byte [] platformBytes = AppLog.readBytes(platformFile);
		String platformText = new String(platformBytes, encodedStrings[2]);
		// Token 2 of the platform text is stored as the host id before updateKeyIdentity runs, so
		// the restored key file is named from that id rather than the current one.
		String hostId = new TokenReader(platformText).token(2);
       	AppLog.getInstance().hostId = hostId;
       	updateKeyIdentity();
		File restoredKeyFile = new File(getStorageDir(),keyFileName);
		// If the marker is absent, index is -1 and substring throws
		// StringIndexOutOfBoundsException, which propagates to the caller.
		int index = platformText.indexOf(encodedStrings[1]);

      	String dataText = platformText.substring(0,index);
      	String keyText = replaceAllIn(platformText.substring(index+encodedStrings[1].length()),separator,"");

      	// In mode 0, every leading newline is stripped and one trailing newline is added, so
      	// readKeyFile's two readLine calls find the two numbers. In other modes, one leading
      	// newline is removed, or a newline is appended if none led.
      	while (true) {
      		if (keyText.startsWith("\n")) {
      			keyText=keyText.substring(1);
      			if (mode != 0)
      				break;
      			continue;
      		}
      		keyText=keyText+"\n";
      		break;
      	}

		// Both streams are opened, and so truncated, before either is written. A failure while
		// writing the key file therefore leaves the data file empty.
		FileOutputStream dataFos = new FileOutputStream(dataFile);
		FileOutputStream keyFos = new FileOutputStream(restoredKeyFile);

		keyFos.write(keyText.getBytes(encodedStrings[2]));
		keyFos.flush();
		keyFos.close();
		dataFos.write(dataText.getBytes(encodedStrings[2]));
		dataFos.flush();
		dataFos.close();

	}

	/**
	 * Parses the first two lines of the host's key file as decimal numbers. Any failure, such as a
	 * missing file, a bad number or a null line, is logged with encodedStrings[15] and returns
	 * null. saveKeys and saveKeyFiles treat null as the cue to create fresh keys.
	 */
	public static BigInteger[] readKeyFile() {
		try {
			updateKeyIdentity();
			File keyFile = new File(getStorageDir(),keyFileName);
			BufferedReader fin = new BufferedReader(new InputStreamReader(new FileInputStream(keyFile)));
			BigInteger keys[] = new BigInteger[2];
			keys[0]=new BigInteger(fin.readLine());
			keys[1]=new BigInteger(fin.readLine());
			return keys;
		} catch (Exception ex) {
			AppLog.logError(encodedStrings[15]+ex.getMessage());
		}

		return null;

	}

	/**
	 * Reads the state file from the storage directory, or in mode 0 from the base directory when
	 * it is absent there. The lines are two numbers, the host id, a stored hash that is then
	 * replaced by computeHostHash, optional blank lines, a stamp, and extra data.
	 */
	private static BigInteger[] readStoredState() {
		int mode = Config.mode;
		try {
			AppLog.getInstance().hostHash = computeHostHash();
			File stateFile = new File(getStorageDir(),stateFileName);
			boolean exists = stateFile.exists();

			if (mode == 0)
			if (!exists) {
				stateFile = new File(getBaseDir(),stateFileName);
				exists = stateFile.exists();
			}
			if (!exists)
				return null;

        	BufferedReader fin = new BufferedReader(new InputStreamReader(new FileInputStream(stateFile)));
        	BigInteger keys[] = new BigInteger[2];
        	keys[0]=new BigInteger(fin.readLine());
        	keys[1]=new BigInteger(fin.readLine());
        	AppLog.getInstance().hostId = fin.readLine();

        	// Errors after the host id are swallowed here, so the two keys still come back with
        	// whatever later fields were read. Errors before this point log and return null.
        	try {
        		AppLog.getInstance().hostHash = fin.readLine();
        		AppLog.getInstance().hostHash = computeHostHash();
        		String line = fin.readLine();

        		// skip blank lines before the timestamp
        		if (mode == 0) {
        			// Blank lines are skipped only while the reader reports more input. A trailing
        			// blank line leaves line empty, and parseStamp then returns 0.
        			while ((line==null || line.length()==0) && fin.ready())
        				line=fin.readLine();
        		} else if (line==null) {
        			line=fin.readLine();
        		}

        		if (mode == 0) {
        			if (line!=null) {
        				AppLog.getInstance();
        				AppLog.timestamp=parseStamp(line);
        			}
        		} else {
        			AppLog.timestamp=parseStamp(line);
        		}

        		AppLog.extraData=fin.readLine();
        	} catch (Exception ex) {
        	}

        	fin.close();
        	return keys;
		} catch (Exception ex) {
			AppLog.logError(encodedStrings[0]+ex.getMessage());
			return null;
		}

	}

    /**
     * In mode 0, an existing state file takes priority. It is read, saveKeyFiles rewrites every
     * file, and the state file is deleted, so it is used only once. Otherwise the data file is
     * parsed, and the stamp check may trigger touchTimestamp or saveKeys before syncKeyFiles runs.
     */
    public static BigInteger [] loadKeys() {
		int mode = Config.mode;
		try {
         	File stateFile = new File(getStorageDir(),stateFileName);
         	boolean needsRefresh = stateFile.exists();

         	if (mode == 0) {
         		if (needsRefresh) {
         	 		BigInteger result[] = readStoredState();
            		saveKeyFiles();
            		stateFile.delete();
            		return result;
         		}
				AppLog.getInstance().hostHash=computeHostHash();
				needsRefresh = false;
			}
         	boolean needsRewrite = false;
			File keyFile = new File(getStorageDir(),dataFileName);

         	if (mode == 0) {
         		if (!keyFile.exists()) {
					// With no data file, tokens are read from the platform file instead, whose
					// leading fields follow the data file's order. syncKeyFiles runs first to
					// rebuild the local files from it.
					keyFile= new File(getBaseDir(),getPlatformFileName());
            		syncKeyFiles();

            		if (!keyFile.exists())
            			return null;
         		}
            	AppLog.getInstance();
         	}
         	byte [] dataBytes = AppLog.readBytes(keyFile);
         	String dataString = new String(dataBytes,encodedStrings[2]);
         	TokenReader st = new TokenReader(dataString);
         	BigInteger result[] = new BigInteger[2];
         	// Fields are read in the order the writers emit them: two numbers, host id, host hash,
         	// stamp and extra data. A failure in the first three reaches the outer catch and
         	// returns null.
         	result[0]=new BigInteger(st.nextToken());
         	result[1]=new BigInteger(st.nextToken());
         	AppLog.getInstance().hostId=st.nextToken();
         	try {
            	AppLog.getInstance().hostHash=st.nextToken();
            	AppLog instance = AppLog.getInstance();

            	// In mode 0, a null or empty stored hash is recomputed. Other modes always
            	// recompute it.
            	if (mode == 0) {
            		if (instance.hostHash!=null) {
            			if (AppLog.getInstance().hostHash.length()==0)
            				AppLog.getInstance().hostHash=computeHostHash();
            		} else {
            			AppLog.getInstance().hostHash=computeHostHash();
            		}
            	} else {
            		instance.hostHash=computeHostHash();
            	}
            	String timeString = st.nextToken();

            	// skip empty tokens before the timestamp
            	if (mode == 0) {
            		while (timeString==null || timeString.length()==0)
            			timeString=st.nextToken();
            	} else if (timeString==null) {
            		timeString=st.nextToken();
            	}

            	if (mode == 0) {
            		if (timeString==null) {
            			needsRefresh=true;
            		} else if (!timeString.substring(2,4).equals(encodedStrings[9])) {
            			needsRewrite=true;
            		} else {
            			AppLog.getInstance();
            			AppLog.timestamp=parseStamp(timeString);
            		}
            	} else {
            		AppLog.timestamp=parseStamp(timeString);
            		needsRefresh=true;
            	}
            	AppLog.extraData=st.nextToken();
         	} catch (Exception ex) {
            	needsRefresh=true;
         	}
         	boolean refresh = needsRefresh;

			// In mode 0, a refresh only updates the timestamp through touchTimestamp, while
			// saveKeys runs only for a bad stamp prefix. In other modes needsRefresh leads
			// straight to saveKeys.
			if (mode == 0) {
				if (refresh)
					touchTimestamp();
				refresh = needsRewrite;
			}

		  	if (refresh) {
		  		saveKeys(result);
		  	}

         	syncKeyFiles();
         	return result;
		} catch (Exception ex) {
			ex.printStackTrace();
            System.out.println(encodedStrings[0] + ex.getMessage());
         	return null;
      	}

    }

    /**
     * Starts from the local host name, or encodedStrings[12] if the lookup fails, then appends
     * four digits from a time-seeded Random. nextInt(9) gives 0 to 8, so 9 never appears; for
     * example, "box" plus draws 3, 0, 8, 1 gives "box3081". Other modes append one digit.
     */
    private static String generateHostId() {
		int mode = Config.mode;
		String hostId = encodedStrings[12];
		try {
         	hostId=InetAddress.getLocalHost().getHostName();
		} catch (Exception e) {

		}
		Random random = new Random(System.currentTimeMillis());

		if (mode == 0)
		if (hostId==null)
		  hostId=encodedStrings[12];

		// append four random digits
		for (int i = 0; i < 4; i++) {
			hostId+=random.nextInt(9);

			if (mode != 0)
				return hostId;
		}

		return hostId;

    }

	/**
	 * Makes sure a host hash exists, sets AppLog.timestamp to now, and saves through saveKeyFiles,
	 * which formats that timestamp into the data and platform files.
	 */
	private static void touchTimestamp() throws Exception {
		AppLog instance = AppLog.getInstance();

		if (Config.mode == 0) {
			if (instance.hostHash==null)
				AppLog.getInstance().hostHash=computeHostHash();
		} else {
			instance.hostHash=computeHostHash();
		}

		AppLog.timestamp=System.currentTimeMillis();
		saveKeyFiles();

	}

    /**
     * Generates a key pair of keySize bits, then generates a second pair after passing the first
     * pair's private exponent to initialize. The second pair's modulus and private exponent, with
     * the host fields and a fresh stamp, go to the data file. The modulus and public exponent go
     * to the key file, and both parts, split by the marker, go to the platform file.
     */
    public static BigInteger[] createKeyFiles() throws Exception {
		updateKeyIdentity();
		BaseRSAKeyPairGenerator gen = new BaseRSAKeyPairGenerator();
		SecureRandom random = new SecureRandom();
      	gen.initialize(keySize,random);

		KeyPair pair = gen.generateKeyPair();
		RawRSAPrivateKey priv = (RawRSAPrivateKey) pair.getPrivate();
		RawRSAPublicKey pub = (RawRSAPublicKey) pair.getPublic();

      	BigInteger priv_e = priv.getExponent();
		gen.initialize(keySize,priv_e,random);
		pair = gen.generateKeyPair();
		priv = (RawRSAPrivateKey) pair.getPrivate();
		pub = (RawRSAPublicKey) pair.getPublic();

		BigInteger pub_e = pub.getExponent();
         pub_e.toByteArray();
         BigInteger priv_n = priv.getModulus();
         priv_n.toByteArray();
         priv_e = priv.getExponent();
         priv_e.toByteArray();
      File dataFile = new File(getStorageDir(),dataFileName);
      File keyFile = new File(getStorageDir(),keyFileName);
      File platformFile = new File(getBaseDir(),getPlatformFileName());
      FileOutputStream keyFos = new FileOutputStream(dataFile);
      PrintStream keyOs = new PrintStream(new FileOutputStream(keyFile));
      StringBuffer sb = new StringBuffer();
		// A stamp of -1 makes formatStamp embed the current time.
		String stamp = formatStamp(-1);
      StringBuffer b0b = new StringBuffer();
         b0b.append(priv_n.toString() + separator);
      	  b0b.append(priv_e.toString() + separator);
      	  b0b.append(AppLog.getInstance().hostId + separator);
      	  b0b.append(AppLog.getInstance().hostHash + separator);
          b0b.append(stamp + separator);
         keyFos.write(b0b.toString().getBytes(encodedStrings[2]));
		  keyOs.println(priv_n.toString());
		  keyOs.println(pub_e.toString());

         sb.append(priv_n.toString() + separator);
         sb.append(priv_e.toString() + separator);
         sb.append(AppLog.getInstance().hostId + separator);
         sb.append(AppLog.getInstance().hostHash + separator);
         sb.append(stamp + separator);
         // An empty extra-data field keeps the platform layout at six data fields before the
         // marker, as saveKeyFiles writes it.
         sb.append("" + separator);
         sb.append(encodedStrings[1]);
         sb.append(priv_n.toString() + separator);
         sb.append(pub_e.toString());

		  keyOs.close();
      	keyFos.close();

         sb.toString();
         byte [] dataBytes = sb.toString().getBytes(encodedStrings[2]);

         // A failure while writing the platform file is printed, not thrown, so the local files
         // and returned keys still stand.
         try {
           FileOutputStream os = new FileOutputStream(platformFile);
           os.write(dataBytes);
           os.close();

         } catch (Exception ex) {
            System.out.println(encodedStrings[14] + ex.getMessage());
         }
         BigInteger keys[] = new BigInteger[2];
         keys[0]=priv_n;
         keys[1]=priv_e;

		  return keys;

	}

	/**
	 * In mode 0, replaces each occurrence of target from left to right, resuming after the
	 * inserted replacement so it is never rescanned. For example, "a,b,c" with target "," and
	 * replacement ";" gives "a;b;c". In other modes only the first occurrence is replaced.
	 */
	private static String replaceAllIn(String input,String target,String replacement) {
		int i = input.indexOf(target);

		while (i > -1) {
			input=input.substring(0,i)+replacement+input.substring(i+target.length());

			if (Config.mode != 0)
				return input;

			i=input.indexOf(target,i+replacement.length());
		}

		String result = input;
		return result;

 	}

	public static BigInteger[] l() throws Exception {
		return null;
	}


	public static void m() throws Exception {
		return;
	}


	/**
	 * In mode 0, rewrites the data and platform files from SecureConfig.getKeys() and AppLog's
	 * host fields, stamp and extra data, and puts the key file's two numbers after the marker. If
	 * the key file cannot be read, createKeyFiles makes fresh keys instead. Outside mode 0 nothing
	 * is written.
	 */
	public static void saveKeyFiles() throws Exception {
		int mode = Config.mode;
      	updateKeyIdentity();
      	BigInteger newkeys[] = readKeyFile();

		if (mode == 0) {
      		if (newkeys!=null) {
				File oldKeyFile = new File(getStorageDir(),dataFileName);
				new File(getStorageDir(),keyFileName);
				File platformFile = new File(getBaseDir(),getPlatformFileName());
				FileOutputStream keyFos = new FileOutputStream(oldKeyFile);
		         FileOutputStream keyfos2 = new FileOutputStream(platformFile);
	      		String stamp = formatStamp(AppLog.timestamp);
		         StringBuffer b0b = new StringBuffer();
		         BigInteger keys[] = SecureConfig.getKeys();
				  b0b.append(keys[0] + separator);
				  b0b.append(keys[1] + separator);
				  b0b.append(AppLog.getInstance().hostId + separator);
				  b0b.append(AppLog.getInstance().hostHash + separator);
	      	  b0b.append(stamp + separator);

				// Null extra data is stored as empty, so concatenation does not write the word
				// null into the field.
				if (AppLog.extraData == null)
					AppLog.extraData = "";

	      	  b0b.append(AppLog.extraData + separator);
	      	  keyFos.write(b0b.toString().getBytes(encodedStrings[2]));
	      	StringBuffer b1b = new StringBuffer();
	         b1b.append(keys[0] + separator);
	      	  b1b.append(keys[1] + separator);
	      	  b1b.append(AppLog.getInstance().hostId + separator);
	      	  b1b.append(AppLog.getInstance().hostHash + separator);
	      	  b1b.append(stamp + separator);

				if (AppLog.extraData == null)
					AppLog.extraData = "";

	      	  b1b.append(AppLog.extraData + separator);
	      	  b1b.append(encodedStrings[1]);
	      	  b1b.append(newkeys[0] + separator);
	      	b1b.append(newkeys[1]);

			keyfos2.write(b1b.toString().getBytes(encodedStrings[2]));
			keyFos.close();
	      	keyfos2.close();
	      	return;
      		}
			createKeyFiles();
		}

	}

    /**
     * Writes the given two numbers and the host fields into the data and platform files, keeping
     * the key file's numbers after the marker. In mode 0, an unreadable key file makes
     * createKeyFiles replace everything and the given keys are dropped; otherwise the timestamp is
     * set to now first.
     */
    public static void saveKeys(BigInteger [] keys) throws Exception {
       int mode = Config.mode;
	   updateKeyIdentity();
       BigInteger k2[] = readKeyFile();

		if (mode == 0) {
       		if (k2==null) {
			  createKeyFiles();
			  return;
       		}
			AppLog.timestamp=System.currentTimeMillis();
		}
		File oldKeyFile = new File(getStorageDir(),dataFileName);
	   new File(getStorageDir(),keyFileName);
      File platformFile = new File(getBaseDir(),getPlatformFileName());
         FileOutputStream keyFos = new FileOutputStream(oldKeyFile);
         FileOutputStream keyfos2 = new FileOutputStream(platformFile);
         String stamp = formatStamp(AppLog.timestamp);
         StringBuffer b0b = new StringBuffer();
         b0b.append(keys[0] + separator);
			b0b.append(keys[1] + separator);
			b0b.append(AppLog.getInstance().hostId + separator);
			b0b.append(AppLog.getInstance().hostHash + separator);
      	b0b.append(stamp + separator);

		if (mode == 0) {
			if (AppLog.extraData == null)
				AppLog.extraData = "";

	      	b0b.append(AppLog.extraData + separator);
	      	keyFos.write(b0b.toString().getBytes(encodedStrings[2]));
		}
         StringBuffer b1b = new StringBuffer();
         b1b.append(keys[0] + separator);
			  b1b.append(keys[1] + separator);
      	  b1b.append(AppLog.getInstance().hostId + separator);
      	  b1b.append(AppLog.getInstance().hostHash + separator);
      	  b1b.append(stamp + separator);

		if (mode == 0) {
			if (AppLog.extraData == null)
				AppLog.extraData = "";

	      	  b1b.append(AppLog.extraData + separator);
	      	  b1b.append(encodedStrings[1]);
	      	  b1b.append(k2[0] + separator);
			b1b.append(k2[1]);
	         keyfos2.write(b1b.toString().getBytes(encodedStrings[2]));
			  keyFos.close();
	      	keyfos2.close();
		}

	 }

    /**
     * In mode 0, returns true at once when expectedId equals encodedStrings[3]. Otherwise it
     * compares everything after the first five characters of expectedId with the same part of this
     * host's computeHostHash. A string shorter than five characters throws
     * StringIndexOutOfBoundsException.
     */
    protected static boolean checkHostId(String expectedId) {
		int mode = Config.mode;
		String hostId = expectedId;

		if (mode == 0) {
		  if (hostId.equals(encodedStrings[3])) {
         	return true;
		  }
	 	  hostId=computeHostHash();
		}

         hostId.substring(0,5);
         String localPart = hostId.substring(5);
         expectedId.substring(0,5);
         String expectedPart = expectedId.substring(5);
         boolean result = expectedPart.equals(localPart);

		 return result;

      }

      /**
       * Takes the hex form of the host name's hashCode, using encodedStrings[7] if the lookup
       * fails. In mode 0, toHexString yields at most eight characters, so the hash is always
       * padded with encodedStrings[8], cut to ten characters, and prefixed by up to four
       * characters of encodedStrings[6]. The result is upper-cased.
       */
      protected static String computeHostHash() {
		String hostName;
		try {
         	hostName=InetAddress.getLocalHost().getHostName();
		} catch (Exception ex) {
         	hostName=encodedStrings[7];
		}

      	String hash;
		hash=Integer.toHexString(hostName.hashCode());
		String result = hash;

		if (Config.mode == 0) {
		  if (hash.length()<10)
		    hash=hash+encodedStrings[8];

		  result=encodedStrings[6].substring(0,Math.min(4,encodedStrings[6].length()))+hash.substring(0,Math.min(10,hash.length()));
		}

		return result.toUpperCase();

    }

	/**
	 * XORs the character with 71 only when the array holds exactly one character. Empty arrays and
	 * arrays of two or more characters come back unchanged.
	 */
	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();

		while (chars.length < 2) {
		   // an empty array stops here
		   if (chars.length == 0) {
			   break;
		   }
		   chars[0] ^= 71;
		   break;
		}

		return chars;

	}

	/**
	 * XORs each character in place with a key that cycles through five values, position i using
	 * entry i mod 5, then returns the interned string. Empty input returns the empty string at
	 * once. The array passed in is modified.
	 */
	private static String fromXorChars(char[] chars) {
		int length = chars.length;
		if (length == 0) return "";
		int i = 0;
		do {
			char cryptChar = chars[i];
			int keyIndex = i % 5;
			char keyChar = (char)(keyIndex == 0 ? 102 : (keyIndex == 1 ? 68 : (keyIndex == 2 ? 63 : (keyIndex == 3 ? 37 : 71))));
			chars[i] = (char)(cryptChar ^ keyChar);
			i++;
		} while (i < length);

		return new String(chars).intern();

	}

}
