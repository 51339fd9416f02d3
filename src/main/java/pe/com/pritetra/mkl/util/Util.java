package pe.com.pritetra.mkl.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.Date;

import pe.com.pritetra.mkl.model.RespuestasPreguntasCabecera;

/**
 * Helpers shared by the screens: dialogs, dates, network state, CSV and photo files, and image
 * conversions.
 */
public class Util {

    /**
     * Largest side, in pixels, that a photo keeps after redimensionarImagenMaximo.
     */
    static final int LADO_MAXIMO = 640;

    /**
     * Shows a message with one "Aceptar" button that closes it.
     */
    public static void alertaDialog(Context context, String titulo, String mensaje, int icono) {
        AlertDialog alertDialog = alertaDialogo(context, titulo, mensaje, icono);
        // A null listener means the button only closes the dialog.
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Aceptar", (DialogInterface.OnClickListener) null);
        alertDialog.show();
    }

    /**
     * Builds a message dialog without showing it, so the caller can add its own buttons first.
     */
    public static AlertDialog alertaDialogo(Context context, String titulo, String mensaje, int icono) {
        return new AlertDialog.Builder(context)
                .setTitle(titulo)
                .setMessage(mensaje)
                .setIcon(icono)
                .create();
    }

    /**
     * Tells that the GPS is off and offers the location settings.
     */
    public static void alertaGpsDesactivado(final Context context) {
        AlertDialog alertDialog = alertaDialogo(context, "Localización GPS", "\nEl GPS está desactivado, desea activarlo?\n", android.R.drawable.ic_dialog_alert);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Si", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No", (DialogInterface.OnClickListener) null);
        alertDialog.show();
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // Connected only means a network is up, not that the server answers; ServiceRequest can
        // still fail.
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * Today as yyyy-MM-dd, the form SQLite's DATE() reads.
     */
    public static String obtenerFecha() {
        // Uses the device's time zone. yyyy-MM-dd text sorts in the same order as the dates, e.g.
        // "2026-01-09" < "2026-12-01".
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /**
     * The time of a GPS fix, in milliseconds, as dd/MM/yyyy HH:mm:ss.
     */
    public static String fechaHoraGPS(long tiempo) {
        // HH is 0–23. The date part has the same dd/MM/yyyy order as the survey dates.
        return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date(tiempo));
    }

    /**
     * Writes every row of the cursor, after a row of its column names, to a CSV file of that name
     * on external storage, and returns the file's path; an empty string when it can't be written.
     */
    public static String ExportToCSV(Cursor cursor, String nombreArchivo) {
        File archivo = new File(Environment.getExternalStorageDirectory(), nombreArchivo);
        try {
            // FileOutputStream truncates an existing file of the same name, so each export
            // replaces the last one.
            Writer csv = new OutputStreamWriter(new FileOutputStream(archivo), "UTF-8");
            String[] columnas = cursor.getColumnNames();
            csv.write(filaCSV(columnas));
            // Rewinds first, so rows a caller has already stepped past are exported too.
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                String[] valores = new String[columnas.length];
                for (int i = 0; i < columnas.length; i++) {
                    // Every column is read as text; a null value becomes an empty cell in filaCSV.
                    valores[i] = cursor.getString(i);
                }
                csv.write(filaCSV(valores));
            }
            csv.close();
            cursor.close();
            return archivo.getAbsolutePath();
        } catch (IOException e) {
            LogCustom.error(Util.class.getName(), "", "", e, nombreArchivo);
            return "";
        }
    }

    private static String filaCSV(String[] valores) {
        StringBuilder fila = new StringBuilder();
        for (int i = 0; i < valores.length; i++) {
            if (i > 0) {
                fila.append(',');
            }
            // Every cell is quoted and inner quotes are doubled, so commas and quotes survive:
            // a"b,c becomes "a""b,c".
            fila.append('"').append(valores[i] == null ? "" : valores[i].replace("\"", "\"\"")).append('"');
        }
        // Each row ends with CRLF, the line ending of RFC 4180 CSV.
        return fila.append("\r\n").toString();
    }

    /**
     * Writes each photo of the header that holds one to Fotos/<survey>_<dni>_<n>.jpg on external
     * storage.
     */
    public static void ExportarImagenes(RespuestasPreguntasCabecera cabecera) {
        File carpeta = new File(Environment.getExternalStorageDirectory(), "Fotos");
        // The result is ignored; an already existing folder is fine.
        carpeta.mkdirs();
        byte[][] fotos = {cabecera.getFotoUno(), cabecera.getFotoDos(), cabecera.getFotoTres(), cabecera.getFotoCuatro()};
        for (int i = 0; i < fotos.length; i++) {
            // Empty photos are skipped but keep their number: with only the third photo set, the
            // one file is _3.jpg.
            if (fotos[i] == null || fotos[i].length == 0) {
                continue;
            }
            // Survey 1, dni 40000001, second photo gives 1_40000001_2.jpg. Exporting again
            // overwrites the file of the same name.
            File archivo = new File(carpeta, cabecera.getCodigoEncuesta() + "_" + cabecera.getDni() + "_" + (i + 1) + ".jpg");
            try {
                FileOutputStream salida = new FileOutputStream(archivo);
                salida.write(fotos[i]);
                salida.close();
            } catch (IOException e) {
                LogCustom.error(Util.class.getName(), cabecera.getUserId(), "", e, archivo.getPath());
            }
        }
    }

    public static Bitmap base64ToBitmap(String imagen) {
        // Base64.decode throws IllegalArgumentException on malformed text. decodeByteArray returns
        // null when the bytes are not an image.
        byte[] bytes = Base64.decode(imagen, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static String bitmapToBase64(Bitmap imagen) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // JPEG at quality 90. Base64.DEFAULT inserts line breaks, which base64ToBitmap reads back
        // with the same flag.
        imagen.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        return Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Scales the image down so its larger side is LADO_MAXIMO pixels; a smaller one is kept.
     */
    public static Bitmap redimensionarImagenMaximo(Bitmap imagen) {
        int lado = Math.max(imagen.getWidth(), imagen.getHeight());
        // The same Bitmap is returned, not a copy.
        if (lado <= LADO_MAXIMO) {
            return imagen;
        }
        // Both sides take the same factor: 1280x960 gives 0.5 and 640x480; 1000x750 gives 0.64,
        // also 640x480.
        float escala = (float) LADO_MAXIMO / lado;
        return Bitmap.createScaledBitmap(imagen, Math.round(imagen.getWidth() * escala), Math.round(imagen.getHeight() * escala), true);
    }

    /**
     * Drops accents and every character outside letters, digits, spaces and plain punctuation, so
     * free text can't break the "code==text" answers or the files it goes to.
     */
    public static String reemplazarCarateresEspeciales(String texto) {
        // NFD splits "ñ" into "n" plus a mark, and \p{M} drops the mark, so "Año" becomes "Ano".
        // "=" is also removed, so typed text can't add "==".
        return Normalizer.normalize(texto, Normalizer.Form.NFD)
                .replaceAll("\\p{M}", "")
                .replaceAll("[^\\p{Alnum}\\s.,;:()/-]", "");
    }

    public static boolean isDouble(String valor) {
        try {
            // Double.parseDouble also accepts "1e3", "NaN", "Infinity" and surrounding spaces, so
            // true does not mean plain digits only.
            Double.parseDouble(valor);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static void pasarGarbageCollector() {
        // Only a request; the VM may skip the collection.
        System.gc();
    }
}
