/*
 * Keeps the app's settings as a map from key to Setting, fills it with defaults and then overlays
 * the values stored in a private line-based file. The constructor registers every known key before
 * loading, so the file can change only registered keys. When the file does not exist yet, values
 * are taken from the default shared preferences and the file is written at once. Callers change
 * values through getSetting and persist them with save, which rewrites the whole file.
 * saveToPreferences copies the values into a SharedPreferences, and resetAccountKeys resets a
 * fixed group of account keys and saves.
 */
package prilano.dialer.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.jalvatra.util.Log2;

import prilano.dialer.VippieApplication;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class SettingsStore
{

    private Context context;
    /**
     * Name of the file in app-private storage, passed to both openFileInput and openFileOutput.
     */
    private String fileName;
    /**
     * Raw map keyed by setting name, where each Setting's own name equals its key; the writers
     * store getName() and the loader looks entries up by that text, so the two must match.
     */
    private Map settings;

    /**
     * Builds the store for one file name by registering defaults for all keys and then loading, so
     * a new instance already holds the persisted values. A key absent from the file keeps its
     * default.
     */
    public SettingsStore(Context context1, String s)
    {
        context = null;
        fileName = null;
        context = context1;
        fileName = s;
        settings = new HashMap();
        
        Map map = settings;
        map.put("settings_key_user_name", new Setting("settings_key_user_name", ""));
        map.put("settings_key_password", new Setting("settings_key_password", ""));
        map.put("settings_key_display_name", new Setting("settings_key_display_name", ""));
        map.put("settings_key_sip_server", new Setting("settings_key_sip_server", ""));
        // The literal's Java type picks the Setting constructor overload: 5060 is an int, "" a
        // String and true a boolean.
        map.put("settings_key_sip_port", new Setting("settings_key_sip_port", 5060));
        map.put("settings_key_sip_presence", new Setting("settings_key_sip_presence", 2));
        map.put("settings_key_sip_presence_status", new Setting("settings_key_sip_presence_status", ""));
        map.put("settings_key_sip_presence_publish_method", new Setting("settings_key_sip_presence_publish_method", 2));
        map.put("settings_key_auth_user_name", new Setting("settings_key_auth_user_name", ""));
        map.put("settings_key_outbound_proxy", new Setting("settings_key_outbound_proxy", ""));
        map.put("settings_key_nat_traversal", new Setting("settings_key_nat_traversal", 0));
        map.put("settings_key_stun_server", new Setting("settings_key_stun_server", ""));
        map.put("settings_key_allow_contact_rewrite", new Setting("settings_key_allow_contact_rewrite", false));
        map.put("settings_key_xmpp_user_name", new Setting("settings_key_xmpp_user_name", ""));
        map.put("settings_key_xmpp_password", new Setting("settings_key_xmpp_password", ""));
        map.put("settings_key_xmpp_server_list", new Setting("settings_key_xmpp_server_list", "gmail.com"));
        map.put("settings_key_xmpp_server", new Setting("settings_key_xmpp_server", ""));
        map.put("settings_key_xmpp_port", new Setting("settings_key_xmpp_port", 5222));
        map.put("settings_key_xmpp_service", new Setting("settings_key_xmpp_service", ""));
        map.put("settings_key_xmpp_register_on_startup", new Setting("settings_key_xmpp_register_on_startup", true));
        map.put("settings_key_xmpp_presence", new Setting("settings_key_xmpp_presence", 2));
        map.put("settings_key_xmpp_presence_status", new Setting("settings_key_xmpp_presence_status", ""));
        map.put("settings_key_default_call", new Setting("settings_key_default_call", 0));
        map.put("settings_key_video_front_camera", new Setting("settings_key_video_front_camera", true));
        // 0x17700 is 96000.
        map.put("settings_key_video_bps", new Setting("settings_key_video_bps", 0x17700));
        map.put("settings_key_video_res", new Setting("settings_key_video_res", 2));
        map.put("settings_key_video_fps", new Setting("settings_key_video_fps", 10));
        // Both ringtone defaults come from the system at construction time and may be null when
        // the system reports no default.
        map.put("settings_key_ringtone", new Setting("settings_key_ringtone", defaultRingtoneUri(context1)));
        map.put("settings_sms_key_ringtone", new Setting("settings_sms_key_ringtone", defaultSmsRingtoneUri(context1)));
        map.put("settings_key_keytones", new Setting("settings_key_keytones", true));
        map.put("settings_key_vibration", new Setting("settings_key_vibration", true));
        map.put("settings_key_bluetooth", new Setting("settings_key_bluetooth", false));
        map.put("settings_key_ec", new Setting("settings_key_ec", true));
        map.put("settings_key_voice", new Setting("settings_key_voice", ""));
        map.put("settings_key_transport", new Setting("settings_key_transport", 0));
        map.put("settings_key_message_type", new Setting("settings_key_message_type", 0));
        map.put("settings_key_native_call_mode", new Setting("settings_key_native_call_mode", 1));
        map.put("settings_key_service_auto_start", new Setting("settings_key_service_auto_start", true));
        map.put("settings_key_G729", new Setting("settings_key_G729", true));
        map.put("settings_key_G722_16000", new Setting("settings_key_G722_16000", true));
        map.put("settings_key_PCMU_8000", new Setting("settings_key_PCMU_8000", true));
        map.put("settings_key_PCMA_8000", new Setting("settings_key_PCMA_8000", true));
        map.put("settings_key_GSM_8000", new Setting("settings_key_GSM_8000", true));
        map.put("settings_key_speex_16000", new Setting("settings_key_speex_16000", true));
        map.put("settings_key_speex_8000", new Setting("settings_key_speex_8000", true));
        map.put("settings_key_iLBC_8000", new Setting("settings_key_iLBC_8000", true));
        map.put("settings_key_H264_90000", new Setting("settings_key_H264_90000", false));
        map.put("settings_key_H263_1998_90000", new Setting("settings_key_H263_1998_90000", false));
        map.put("settings_key_H263_90000", new Setting("settings_key_H263_90000", false));
        map.put("settings_key_activation_code", new Setting("settings_key_activation_code", ""));
        map.put("settings_key_dtmf_mode", new Setting("settings_key_dtmf_mode", 0));
        map.put("settings_key_native_calllog", new Setting("settings_key_native_calllog", true));
        
        // Both default to -1. AccessNumberChoiceListener writes a list position into
        // settings_key_access_number, and -1 matches no position.
        map.put("settings_key_call_type", new Setting("settings_key_call_type", -1));
        map.put("settings_key_access_number", new Setting("settings_key_access_number", -1));
        // The interval is given as the String "6", so this is a string-valued setting, not an int
        // one.
        map.put("settings_key_dialing_interval", new Setting("settings_key_dialing_interval", "6"));
        map.put("settings_key_pause_code", new Setting("settings_key_pause_code", ","));
        map.put("settings_key_phone_number_g3", new Setting("settings_key_phone_number_g3", ""));
        map.put("settings_key_location_id", new Setting("settings_key_location_id", ""));
        map.put("settings_key_pin", new Setting("settings_key_pin", ""));
        map.put("settings_key_e_mail", new Setting("settings_key_e_mail", ""));
        map.put("settings_key_g3_trial", new Setting("settings_key_g3_trial", true));
        map.put("settings_key_g3_first_run", new Setting("settings_key_g3_first_run", true));
        map.put("settings_key_my_account", new Setting("settings_key_my_account", ""));
        map.put("settings_key_check_update", new Setting("settings_key_check_update", ""));
        map.put("settings_key_g3_has_call_types", new Setting("settings_key_g3_has_call_types", false));
        map.put("settings_key_access_number_uses_pin", new Setting("settings_key_access_number_uses_pin", false));
        map.put("settings_key_access_number_has_pin_authenticated", new Setting("settings_key_access_number_has_pin_authenticated", false));
        map.put("settings_key_web_password", new Setting("settings_key_web_password", ""));
        map.put("settings_key_g3_show_tip", new Setting("settings_key_g3_show_tip", true));
        map.put("settings_key_g3_is_pin_entered_by_user", new Setting("settings_key_g3_is_pin_entered_by_user", false));
        map.put("settings_key_tip_text_string", new Setting("settings_key_tip_text_string", ""));
        
        String s3 = (new StringBuilder()).append("Setting map init size: ").append(map.size()).toString();
        // Loading runs last, after all keys exist; running it earlier would drop file entries as
        // unknown.
        loadFromFile();
    }

    /**
     * Reads the system's current default phone ringtone and returns its URI as a string, or null
     * when none is set.
     */
    static String defaultRingtoneUri(Context context1)
    {
        Uri defaultRinguri = RingtoneManager.getActualDefaultRingtoneUri(context1, RingtoneManager.TYPE_RINGTONE);
        if(defaultRinguri == null)
        {
        	return null;
        }
        return defaultRinguri.toString();
    }

    /**
     * Same as defaultRingtoneUri, but for the default notification sound, which serves as the SMS
     * ringtone default.
     */
    static String defaultSmsRingtoneUri(Context context)
    {
    	Uri defaultUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
        if(defaultUri == null)
            return null;
        else
            return defaultUri.toString();
    }

    /**
     * Reads name=value lines until end of file. A missing file switches to the preferences path.
     * Any other Exception stops the read, keeping the values already applied and defaults for the
     * rest, and the stream is closed at the end.
     */
    private void loadFromFile()
    {
        DataInputStream datainputstream;
        datainputstream = null;
        try
        {
            datainputstream = new DataInputStream(new BufferedInputStream(context.openFileInput(fileName)));
            do {
                // DataInputStream.readLine turns each byte into one char, which matches writeBytes
                // in saveToFile.
                String s1 = datainputstream.readLine();
                if (s1 == null) {
                    break;
                }
                // Splits at the first '=', so a value may itself contain '='; for example,
                // "settings_key_pause_code=,=" gives key settings_key_pause_code and value ",=". A
                // line with no '=', or one starting with '=', gives i <= 0 and is skipped.
                int i = s1.indexOf('=');
                if(i > 0)
                {
                    String s3 = s1.substring(0, i);
                    String s4 = s1.substring(i + 1);
                    // The raw text goes to setValue; keys not registered in the constructor are
                    // logged and ignored.
                    Setting settings1 = (Setting)settings.get(s3);
                    if(settings1 != null)
                        settings1.setValue(s4);
                    else
                        Log2.info((new StringBuilder()).append("Unknow setting: ").append(s3).toString());
                }
            } while (true);
        }
        catch(FileNotFoundException filenotfoundexception)
        {
            // no settings file yet: take the values from the shared preferences and write the file
            try
            {
                // The preferences come from VippieApplication's app context, not from the context
                // given to the constructor.
                SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(VippieApplication.getAppContext());
                loadFromPreferences(sharedpreferences);
                // Writing the file right away makes the next construction read the file instead of
                // the preferences again.
                saveToFile();
            }
            finally
            {
                if(datainputstream != null)
                    try
                    {
                        datainputstream.close();
                    }
                    catch(Exception exception1) { }
            }
        	return;
        }
        catch(Exception exception) { }
        catch(Throwable throwable)
        {
            if(datainputstream != null)
                try
                {
                    datainputstream.close();
                }
                catch(Exception exception3) { }
            // Throwables that are not Exceptions close the stream and propagate to the caller.
            throw throwable;
        }
        
        if(datainputstream != null)
	        try
	        {
	            datainputstream.close();
	        }
	        catch(Exception exception2) { }
    }

    /**
     * Copies each setting from the preferences by its name, falling back to the setting's default
     * when the preference is absent. Type 2 is read as boolean, 3 as int and 1 as string; any
     * other type is left unchanged.
     */
    private void loadFromPreferences(SharedPreferences sharedpreferences)
    {
        Collection map = settings.values();
        Iterator iterator = map.iterator();
        Setting setting1 = null;
        while(iterator.hasNext()) 
        {
            setting1 = (Setting)iterator.next();
            switch(setting1.getType())
            {
            default:
                break;

            case 2:
                setting1.setValue(sharedpreferences.getBoolean(setting1.getName(),setting1.getDefaultBoolean()));
                break;

            case 3:
                setting1.setValue(sharedpreferences.getInt(setting1.getName(),setting1.getDefaultInt()));
                break;

            case 1:
                setting1.setValue(sharedpreferences.getString(setting1.getName(),setting1.getDefaultValue()));
                break;
            }
        }
    }

    /**
     * Rewrites the file with one name=value line per setting, in the HashMap's iteration order,
     * which is not fixed. The loader matches lines by name, so their order does not matter.
     */
    private void saveToFile()
    {
        DataOutputStream dataoutputstream;
        dataoutputstream = null;
        try
        {
            // Mode 0 is private mode, which replaces any existing file rather than appending to
            // it.
            dataoutputstream = new DataOutputStream(new BufferedOutputStream(context.openFileOutput(fileName, 0)));
            Collection map = settings.values();
            java.util.Iterator iterator = map.iterator();
            Setting setting1 = null;
            while(iterator.hasNext())
            {
                setting1 = (Setting)iterator.next();
                // writeBytes writes only the low eight bits of each char.
                StringBuilder stringbuilder = (new StringBuilder()).append(setting1.getName()).append("=").append(setting1.getValue()).append("\n");
                dataoutputstream.writeBytes(stringbuilder.toString());
            }
        }
        catch(Exception exception)
        {
        	// Write failures are swallowed. The finally block still closes the stream, and the
        	// file may then hold only the lines written before the failure.
        	return;
        }
        finally
        {
        if(dataoutputstream != null)
        try
        {
            dataoutputstream.close();
        }
        catch(Exception exception1) { }
        }
    }

    /**
     * Returns the Setting object held in the map, so a change made through it is seen by every
     * later caller but reaches the file only on save(). Unknown keys give null.
     */
    public Setting getSetting(String s)
    {
        return (Setting)settings.get(s);
    }

    /**
     * Persists to the file only; preferences are written only through saveToPreferences.
     */
    public void save()
    {
        saveToFile();
    }

    /**
     * Writes every setting into the given preferences under its name, using the same type codes as
     * loadFromPreferences. Keys that are not in the map are left untouched.
     */
    public void saveToPreferences (SharedPreferences preferences)
    {
        Collection map = settings.values();
        SharedPreferences.Editor editor = preferences.edit();
        Setting setting;
        for(Iterator iterator = map.iterator(); iterator.hasNext();) {
            setting = (Setting)iterator.next();
            switch(setting.getType()){
            default:
                break;

            case 2:
                editor.putBoolean(setting.getName(),setting.getBoolean());
                break;

            case 3:
                editor.putInt(setting.getName(),setting.getInt());
                break;

            case 1:
                editor.putString(setting.getName(),setting.getValue());
                break;
            }
        }

        // commit() writes synchronously on the calling thread.
        editor.commit();    	
    }
    
    /**
     * Calls Setting.reset() on the fourteen account keys listed below and saves the file. Other
     * keys, such as the PIN, web password and display name, keep their values, and the preferences
     * are not updated.
     */
    public void resetAccountKeys()
    {
    	Collection map = settings.values(); 
    	for(Iterator iterator = map.iterator(); iterator.hasNext();)
    	{
    		Setting setting = (Setting)iterator.next();
    		String name = setting.getName();
    		// The inner loop stops at the first match; a listed key with no registered setting has
    		// no effect.
    		for(String key : new String[] { "settings_key_user_name", "settings_key_password" ,
    				"settings_key_sip_server", "settings_key_sip_port", "settings_key_call_type",
    				"settings_key_access_number",
    				"settings_key_dialing_interval", "settings_key_pause_code", "settings_key_g3_trial",
    				"settings_key_my_account", "settings_key_check_update", "settings_key_g3_has_call_types",
    				"settings_key_access_number_uses_pin", "settings_key_access_number_has_pin_authenticated"
    		})
    		{
    			if(key.equals(name))
    			{
    				setting.reset();
    				break;
    			}    			
    		}
    	}
    	saveToFile();
    }

}
