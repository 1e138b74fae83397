/*
 * Shows the steps a library caller takes. Console tracing starts first so the later calls can log,
 * and it stops last. In between, a pooled 1024-bit RSA pair is taken and its public key is read
 * back through RSAEncodedPublicKeySpec. Then session credentials are cached and the OS id and
 * desktop work area are printed. DerInputStream is a JDK-internal class, so running this needs
 * java.base/sun.security.util exported to the unnamed module, as ChildJvm passes.
 */
import java.security.KeyPair;
import java.security.interfaces.RSAPublicKey;
import java.util.Properties;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.security.PKIHelper;
import com.valtarex.lib.security.RSAEncodedPublicKeySpec;
import com.valtarex.lib.util.CachedCredentials;
import com.valtarex.lib.util.OS;
import com.valtarex.lib.win32.Win32Library;

import sun.security.util.DerInputStream;

/** What a caller of the library does: see the README's "Library example". */
public class LibraryExample {
    public static void main(String[] args) throws Exception {
        Properties parameters = new Properties();
        parameters.setProperty("trace.console", "true");
        // Only time and context appear in each line; fields not listed are left out.
        parameters.setProperty("trace.fields", "time context");
        Trace.startLogging(parameters);
        Trace.logInfo("LibraryExample.main", "Tracing on the console");

        KeyPair pair = PKIHelper.getKeyPair1024();
        RSAPublicKey key = (RSAPublicKey) pair.getPublic();
        // the PKCS#1 form of the key is the bit string inside its X.509 encoding
        byte[] pkcs1 = new DerInputStream(key.getEncoded()).getSequence(2)[1].getBitString();
        RSAEncodedPublicKeySpec spec = new RSAEncodedPublicKeySpec(pkcs1);
        System.out.println("Key modulus bits: " + spec.getModulus().bitLength());
        // Prints true when the modulus parsed from the PKCS#1 bytes equals the original key's
        // modulus.
        System.out.println("Key read back: " + spec.getModulus().equals(key.getModulus()));
        System.out.println("Public exponent: " + spec.getPublicExponent());

        CachedCredentials.setCredentials("alice", "secret");
        System.out.println("Cached user name: " + CachedCredentials.getUsername());

        System.out.println("OS id: " + OS.getOsId());
        System.out.println("Work area: " + new Win32Library().getDesktopWorkArea());

        Trace.stopLogging();
    }
}
