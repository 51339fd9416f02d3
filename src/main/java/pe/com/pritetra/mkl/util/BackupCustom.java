/*
 * Writes a formatted record of one data event to a rolling log file under external storage and to
 * logcat. Each call to info first rebuilds the logback setup through configureLogbackDirectly,
 * then builds a multi-line text block with user, imei, class, date and time, record, record type
 * and JSON, and logs it at info level through the root appenders. Since logback state is global,
 * every call resets and replaces whatever appenders were attached before.
 */
package pe.com.pritetra.mkl.util;

import android.os.Environment;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.android.LogcatAppender;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.rolling.RollingFileAppender;
import ch.qos.logback.core.rolling.SizeAndTimeBasedFNATP;
import ch.qos.logback.core.rolling.TimeBasedRollingPolicy;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BackupCustom {
    /**
     * Day/month/year with four-digit year.
     */
    private final static SimpleDateFormat sdfF  = new SimpleDateFormat("dd/MM/yyyy");
    /**
     * The HH pattern gives a 24-hour clock, so morning and evening times differ.
     */
    private final static SimpleDateFormat sdfH  = new SimpleDateFormat("HH:mm:ss");

    public BackupCustom(){}

    public static void info(String clase, String usuario, String imei, String jSon, String registroDb, String tipoRegistro){
        // Runs on every call, so the log configuration is rebuilt before each message.
        configureLogbackDirectly();
        // Obtained after the reconfiguration, so the message goes through the newly added root
        // appenders.
        Logger log = LoggerFactory.getLogger(BackupCustom.class);

        String msgJson;
        // Only usuario is defaulted; any other null argument shows as the text "null" through
        // string concatenation.
        String usuarioStr = (usuario == null) ? "" : usuario;
        String fechaStr = sdfF.format(new Date());
        String horaStr  = sdfH.format(new Date());
        String fechaHora = fechaStr + " - " + horaStr;

        msgJson = "";
        msgJson = msgJson + "\n";
        msgJson = msgJson + "Usuario           : " +  usuarioStr + "\n";
        msgJson = msgJson + "Imei              : " +  imei + "\n";
        msgJson = msgJson + "Clase             : " +  clase + "\n";
        msgJson = msgJson + "Fecha y Hora      : " +  fechaHora + "\n";
        // The label holds a tab instead of spaces, so its alignment depends on the viewer.
        msgJson = msgJson + "Registro     \t  : " +  registroDb + "\n";
        msgJson = msgJson + "Tipo Registro     : " +  tipoRegistro + "\n";
        // The JSON is wrapped in square brackets so its start and end can be seen even when it is
        // empty.
        msgJson = msgJson + "Json              : [" + jSon + "]\n";
        log.info(msgJson);
    }

    private static void configureLogbackDirectly() {
        // The log lives under a Log folder at the root of external storage.
        File carpetaLogs = Environment.getExternalStorageDirectory();
        String rutaMem   = carpetaLogs .getAbsolutePath();
        try{
            String direccion = rutaMem + File.separator + "Log" + File.separator + "BckMKLEncuesta.log";

            // reset the default context (which may already have been initialized)
            // since we want to reconfigure it
            LoggerContext lc = (LoggerContext) LoggerFactory.getILoggerFactory();
            // reset detaches all appenders from the context, so re-running this setup on every
            // call does not stack duplicate appenders.
            lc.reset();

            PatternLayoutEncoder encoder = new PatternLayoutEncoder();
            encoder.setContext(lc);
            // Each entry: time with milliseconds, thread, level padded to five characters, logger
            // name shortened to about 36 characters, then the message on its own line.
            encoder.setPattern("%d{HH:mm:ss.SSS} [%thread] %-5level %logger{36} \n%msg%n");
            encoder.start();

            RollingFileAppender< ILoggingEvent > rollingFileAppender = new RollingFileAppender<>();
            TimeBasedRollingPolicy< ILoggingEvent > timeBasedRollingPolicy = new TimeBasedRollingPolicy<>();
            SizeAndTimeBasedFNATP<ILoggingEvent> sizeAndTimeBasedFNATP = new SizeAndTimeBasedFNATP<>();
            timeBasedRollingPolicy.setContext(lc);
            // Rolled files get the date and an index %i added, and the .gz suffix makes logback
            // compress them.
            String log_to_file_with_date_pattern = direccion + "-%d{yyyy-MM-dd}.%i.log.gz";
            timeBasedRollingPolicy.setFileNamePattern(log_to_file_with_date_pattern);
            // Keeps 30 rollover periods; with a daily date pattern that is about 30 days.
            timeBasedRollingPolicy.setMaxHistory(30);
            // The size-and-time policy lets one day roll more than once, raising %i each time the
            // file passes 5MB.
            timeBasedRollingPolicy.setTimeBasedFileNamingAndTriggeringPolicy(sizeAndTimeBasedFNATP);
            // The rolling policy must know its appender so it can find the active file name.
            timeBasedRollingPolicy.setParent(rollingFileAppender);
            timeBasedRollingPolicy.start();

            sizeAndTimeBasedFNATP.setMaxFileSize("5MB");
            sizeAndTimeBasedFNATP.setContext(lc);
            sizeAndTimeBasedFNATP.setTimeBasedRollingPolicy(timeBasedRollingPolicy);
            sizeAndTimeBasedFNATP.start();

            rollingFileAppender.setFile(direccion);
            rollingFileAppender.setAppend(true);
            rollingFileAppender.setEncoder(encoder);
            rollingFileAppender.setRollingPolicy(timeBasedRollingPolicy);
            rollingFileAppender.setContext(lc);
            // append true keeps earlier lines in the active file instead of truncating it.
            rollingFileAppender.start();

            PatternLayoutEncoder encoder2 = new PatternLayoutEncoder();
            encoder2.setContext(lc);
            // Logcat gets only thread and message, since logcat adds its own time and level.
            encoder2.setPattern("[%thread] %msg%n");
            encoder2.start();

            LogcatAppender logcatAppender = new LogcatAppender();
            logcatAppender.setContext(lc);
            logcatAppender.setEncoder(encoder2);
            logcatAppender.start();

            // add the newly created appenders to the root logger;
            // qualify Logger to disambiguate from org.slf4j.Logger
            ch.qos.logback.classic.Logger root = (ch.qos.logback.classic.Logger) LoggerFactory.getLogger("ROOT");
            // Both appenders are attached to the root logger, so any logger in the app, not only
            // this class, writes to both after this runs.
            root.addAppender(rollingFileAppender);
            root.addAppender(logcatAppender);
        }catch (Exception e) {
            // On failure the trace is printed and info still logs with whatever state the context
            // was left in.
            e.printStackTrace();
        }
    }




}
