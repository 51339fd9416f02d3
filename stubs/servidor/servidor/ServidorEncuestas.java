/*
 * Stand-in for the survey server (http://encuestas.example:8080/RSPreguntas/, uploads at
 * m.encuestas.example), which can't be had here. It answers the app's endpoints from a data file
 * (stubs/servidor/datos.json): version.json gives the versions; usuarios, encuesta, muestra,
 * preguntas, alternativas and preguntasFiltro give their rows, the last three only those of the
 * codigoEncuesta sent; grabar.json keeps each upload of a survey it knows and answers its number,
 * or 0. The host names reach it through stubs/hosts (-Djdk.net.hosts.file).
 */
package servidor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ServidorEncuestas {

    public static final String DATOS = "stubs/servidor/datos.json";

    /** The data read from the file; a test may change it while the server runs. */
    public final JsonObject datos;
    /** Every upload taken, in order: the n-th is answered with codigoRespuesta n. */
    public final List<JsonObject> recibidas = Collections.synchronizedList(new ArrayList<JsonObject>());
    /** The name of every endpoint asked for, in order. */
    public final List<String> pedidos = Collections.synchronizedList(new ArrayList<String>());

    private final HttpServer http;

    public ServidorEncuestas(String archivoDatos, int puerto) throws IOException {
        try (InputStreamReader lector = new InputStreamReader(new FileInputStream(archivoDatos), StandardCharsets.UTF_8)) {
            datos = JsonParser.parseReader(lector).getAsJsonObject();
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", puerto), 0);
        http.createContext("/RSPreguntas/", this::atender);
        http.start();
    }

    public void detener() {
        http.stop(0);
    }

    private synchronized void atender(HttpExchange intercambio) throws IOException {
        String ruta = intercambio.getRequestURI().getPath();
        String nombre = ruta.substring(ruta.lastIndexOf('/') + 1);
        pedidos.add(nombre);
        String cuerpo = new String(intercambio.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject pedido = cuerpo.isEmpty() ? new JsonObject() : JsonParser.parseString(cuerpo).getAsJsonObject();
        String clave = nombre.replace(".json", "");
        JsonObject respuesta = new JsonObject();

        if (nombre.equals("version.json")) {
            respuesta = datos.getAsJsonObject("version");
        } else if (nombre.equals("grabar.json")) {
            int numero = 0;
            if (!filas("encuesta", pedido.get("codigoEncuesta")).isEmpty()) {
                recibidas.add(pedido);
                numero = recibidas.size();
            }
            respuesta.addProperty("codigoRespuesta", numero);
        } else if (datos.has(clave)) {
            respuesta.add(clave, filas(clave, pedido.get("codigoEncuesta")));
        } else {
            intercambio.sendResponseHeaders(404, -1);
            intercambio.close();
            return;
        }
        byte[] salida = respuesta.toString().getBytes(StandardCharsets.UTF_8);
        intercambio.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        intercambio.sendResponseHeaders(200, salida.length);
        try (OutputStream os = intercambio.getResponseBody()) {
            os.write(salida);
        }
    }

    /** The rows under clave; with a survey code, only that survey's. */
    private JsonArray filas(String clave, JsonElement codigoEncuesta) {
        JsonArray todas = datos.getAsJsonArray(clave);
        if (codigoEncuesta == null) {
            return todas;
        }
        JsonArray elegidas = new JsonArray();
        for (JsonElement fila : todas) {
            if (fila.getAsJsonObject().get("codigoEncuesta").getAsInt() == codigoEncuesta.getAsInt()) {
                elegidas.add(fila);
            }
        }
        return elegidas;
    }
}
