/*
 * Encrypts a fixed database password with the default crypto service and a key read from a file.
 * It stores the result in an in-memory configuration twice, once as a decrypt macro and once as
 * raw ciphertext, then reads both entries back as plaintext. setUp1 must run before main reads the
 * static cfg, because cfg is assigned only there or in setUp2, which swaps in a file-based
 * configuration instead.
 */
package com.welmevan.james.commons.config.examples;

import com.welmevan.james.commons.config.impl.InMemoryConfiguration;
import com.welmevan.james.commons.config.impl.PropertyFileConfiguration;
import com.welmevan.james.commons.config.intf.IConfiguration;
import com.welmevan.james.commons.crypto.impl.CryptoServiceManager;
import com.welmevan.james.commons.crypto.intf.ICryptoKey;
import com.welmevan.james.commons.crypto.intf.ICryptoService;
import com.welmevan.james.commons.crypto.intf.ICryptoServiceManager;

import java.io.File;
import java.util.Properties;

public class EncryptedProperties {

	static String CRYPTO_KEY_FILE = "c:/key.bin";

	static String OUR_DB_PASSWORD = "<db-password>";

	static IConfiguration cfg;

	private Properties props;

	 String[] srops = { 
	         "passwordWithMacro=##DECRSYPT(1VGWsQPhCTgLXfvqMSEAgyRW8PLk8/ObS4S8EByhVGnPLZIVbYivfA==,a.key)",
					"password.keyFile=c:/keys.txt",
	};
	
	String[] rops = { 
	         "passwordWithMacro=##DECRSYPT(1VGWsQPhCTgLXfvqMSEAgyRW8PLk8/ObS4S8EByhVGnPLZIVbYivfA==,a.key)",
					"password.keyFile=c:/keys.txt",
					};

	public EncryptedProperties() {
		super();
	}
	public static void setUp1(){
		ICryptoServiceManager csm = CryptoServiceManager.getInstance();
		ICryptoService cs = csm.getService(); // use default
		ICryptoKey key = cs.createCryptoKey(new File(CRYPTO_KEY_FILE)); 
		String encryptedPassword = cs.encrypt(OUR_DB_PASSWORD, key);
		
		Properties props = new Properties();
		// The key file path is stored as a property, so both reads below refer to the key by this
		// property name rather than by the path itself.
		props.setProperty("password.cryptoKey", CRYPTO_KEY_FILE);
		
		// password.1 holds a decrypt macro, password.2 the raw encrypted value
		props.setProperty("password.1","##DECRYPT("+encryptedPassword+",password.cryptoKey)");
		// Unlike password.1, this value carries no macro, so whoever reads it must name the key
		// property explicitly.
		props.setProperty("password.2",encryptedPassword);

		System.out.println("encrypted password: "+encryptedPassword);
		
		cfg = new InMemoryConfiguration(props);		
	}
	
	public static void setUp2() throws IConfiguration.Exception{
		cfg = new PropertyFileConfiguration("c:/cfg.properties");
	}
	
	public  static void main(String[] args) {
		try {
			setUp1();
			System.out.println("The decrypted password stored under key password.1 is:");
			System.out.println(cfg.getValues().getStringValue("password.1"));
			
			System.out.println("The decrypted password stored under key password.2 is:");
			System.out.println(cfg.getValues().getDecryptedStringValue("password.2", "password.cryptoKey"));
		} catch (Throwable e) {
			// Any failure, such as an unreadable key file, is printed here rather than rethrown.
			e.printStackTrace();
		}

	}

}
