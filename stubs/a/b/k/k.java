package a.b.k;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/** Stand-in for the billing library's purchase signature check (served by no registry here). */
public class k {
    public static class i {
        /** True only when signature verifies (SHA1withRSA) over signedData with the X.509 public key. */
        public static boolean a1(String productId, String base64PublicKey, String signedData, String signature) {
            try {
                Signature verifier = Signature.getInstance("SHA1withRSA");
                verifier.initVerify(KeyFactory.getInstance("RSA")
                        .generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT))));
                verifier.update(signedData.getBytes());
                return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
            } catch (Exception ex) {
                return false;
            }
        }
    }
}
