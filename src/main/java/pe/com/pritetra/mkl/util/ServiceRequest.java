/*
 * Sends one HTTP request to a fixed URL with optional extra headers and reads the whole response
 * body. GET sends no body and POST sends a JSON body, and both go through the same private method.
 * Each call opens and closes its own connection, so one instance can be called again.
 */
package pe.com.pritetra.mkl.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * One request to the survey server. The body of the answer is returned as text; a failed
 * connection is logged and gives an empty string, which callers meet as a JSON error.
 */
public class ServiceRequest {

    private String url;
    private Map<String, String> cabeceras;

    public ServiceRequest(String url, Map<String, String> cabeceras) {
        this.url = url;
        this.cabeceras = cabeceras;
    }

    public String MakeGetRequest() {
        return enviar("GET", null);
    }

    public String MakePostRequest(String json) {
        return enviar("POST", json);
    }

    private String enviar(String metodo, String json) {
        HttpURLConnection conexion = null;
        try {
            conexion = (HttpURLConnection) new URL(url).openConnection();
            conexion.setRequestMethod(metodo);
            // The call gives up after 15 s without a connection or 30 s without data. Both
            // timeouts raise an IOException, so the call returns "" instead of hanging.
            conexion.setConnectTimeout(15000);
            conexion.setReadTimeout(30000);
            conexion.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            // Extra headers are set after Content-Type, so a caller that passes its own
            // Content-Type replaces the default.
            if (cabeceras != null) {
                for (Map.Entry<String, String> cabecera : cabeceras.entrySet()) {
                    conexion.setRequestProperty(cabecera.getKey(), cabecera.getValue());
                }
            }
            // Only POST sends a body. setDoOutput has to come before getOutputStream, because the
            // connection can't switch to output once it is open.
            if (json != null) {
                conexion.setDoOutput(true);
                OutputStream salida = conexion.getOutputStream();
                salida.write(json.getBytes("UTF-8"));
                salida.close();
            }
            // getInputStream throws on an HTTP error status such as 404 or 500. Those replies also
            // end as "", and the server's error body is lost.
            InputStream entrada = conexion.getInputStream();
            ByteArrayOutputStream cuerpo = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int leidos;
            while ((leidos = entrada.read(buffer)) != -1) {
                cuerpo.write(buffer, 0, leidos);
            }
            entrada.close();
            // The body is decoded only after all bytes are collected, so a UTF-8 character split
            // across two 4096-byte reads stays whole.
            return cuerpo.toString("UTF-8");
        } catch (IOException e) {
            LogCustom.error(getClass().getName(), "", "", e, url);
            return "";
        } finally {
            // disconnect runs on success and failure alike; conexion is null only when opening the
            // URL failed.
            if (conexion != null) {
                conexion.disconnect();
            }
        }
    }
}
