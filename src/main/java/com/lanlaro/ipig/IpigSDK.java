/*
 * Exposes the Ipig routines to a Cordova web app as plugin actions. The web side calls execute
 * with an action name and a JSON argument array, and execute picks the branch whose name matches.
 * That branch reads its arguments by position, calls the matching static Ipig method, and sends
 * the returned value back through the callback context. Any exception inside a branch is sent back
 * as an ERROR result carrying the exception's text.
 */
package com.lanlaro.ipig;

import ipig.Ipig;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

public class IpigSDK extends CordovaPlugin {

    private static final String encrypt = "encrypt";
    private static final String genOTP = "genOTP";
    private static final String genSalt = "genSalt";
    /**
     * The web side must use these exact strings as action names; for example
     * "tripleDESEncryptWithSalt" reaches Ipig.tripleDESEncrypt.
     */
    private static final String encryptDES = "tripleDESEncryptWithSalt";
    private static final String decryptDES = "tripleDESDecryptWithSalt";
    private static final String decrypt = "decrypt";

    /**
     * Returns true only after a success result, or after the null-argument error in the encrypt
     * branch. A caught exception sends an error and then returns false.
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {

        // genSalt reads nothing from args, so any argument array is accepted.
        if (action.equals(genSalt)) {

            try{
                callbackContext.success(Ipig.genSalt());
                return true;
            }catch (Exception exp){
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR,exp.toString()));
            }

            return false;
        }

        if (action.equals(encrypt)) {

            try{
                // A missing index makes getString throw JSONException, which the catch below turns
                // into an ERROR result.
                String data = args.getString(0);
                String pass = args.getString(1);
                String salt = args.getString(2);
                // org.json's getString returns a JSON null as the text "null", so this check
                // rejects null data, password or salt before Ipig.encrypt runs.
                if(data.equals("null") || pass.equals("null") || salt.equals("null")){

                    callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR,"errror"));
                    // True here tells Cordova the action was handled, since the error result has
                    // already been sent.
                    return true;
                }

                callbackContext.success(Ipig.encrypt(data,pass,salt));
                return true;
            }catch (Exception exp){
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR,exp.toString()));
            }

            return false;
        }

        if (action.equals(genOTP)) {

            try{
                String username = args.getString(0);
                String appId = args.getString(1);
                String transDate = args.getString(2);
                // getLong accepts a number or a numeric string such as "1500" and throws
                // JSONException for anything else.
                long amount = args.getLong(3);

                callbackContext.success(Ipig.genOTP(username,appId,transDate,amount));
                return true;
            }catch (Exception exp){
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR,exp.toString()));
            }

            return false;
        }

        if (action.equals(decryptDES)) {

            try{
                String data = args.getString(0);
                String pass = args.getString(1);
                String salt = args.getString(2);

                callbackContext.success(Ipig.tripleDESDecrypt(data,pass,salt));
                return true;
            }catch (Exception exp){
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR,exp.toString()));
            }

            return false;
        }

        if (action.equals(encryptDES)) {

            try{

                String data = args.getString(0);
                String pass = args.getString(1);
                String salt = args.getString(2);

                callbackContext.success(Ipig.tripleDESEncrypt(data,pass,salt));
                return true;

            }catch (Exception exp){
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR,exp.toString()));
            }

            return false;
        }

        if (action.equals(decrypt)) {

            try{
                String data   = args.getString(0);
                String pass   = args.getString(1);
                String salt   = args.getString(2);

                callbackContext.success(Ipig.decrypt(data,pass,salt));
                return true;

            }catch (Exception exp){
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR,exp.toString()));
            }

            return false;
        }


        // An unknown action sends no result and returns false.
        return false;
    }
}
