/*
 * Defines the schema of a local SQLite database for surveys (version counters, users, surveys,
 * questions, alternatives, answer headers and details, samples and filter rules) as column-name
 * constants and CREATE statements, and builds it through Android's SQLiteOpenHelper. The constants
 * are public so other classes can build queries against the same names, while the DDL strings stay
 * private and are run only from onCreate and onUpgrade. The class also holds a few mutable static
 * fields that any code in the process can read and write.
 */
package pe.com.pritetra.mkl.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class MyDbHelper extends SQLiteOpenHelper{

	/**
	 * The file name and schema version are passed to SQLiteOpenHelper, which compares DB_VERSION
	 * with the version stored in the file: a higher DB_VERSION makes it call onUpgrade with the
	 * stored value as oldVersion, and a new file gets onCreate.
	 */
	static final String DB_NAME = "BD_ENCUESTA.DB";
	static final int DB_VERSION = 1;
	
	/**
	 * Every table uses "_id" as an INTEGER PRIMARY KEY AUTOINCREMENT, the key column name
	 * Android's CursorAdapter expects in a cursor.
	 */
	public static final String VERSION_ID ="_id";
	public static final String VERSION_ENCUESTA = "versionEncuesta";
	public static final String VERSION_USUARIO = "versionUsuario";
	public static final String VERSION_APLICACION_VIGENTE = "versionAplicacionVigente";
	public static final String VERSION_MUESTRA = "versionMuestra";
	
	public static final String ENCUESTA_ID = "_id";
	public static final String ENCUESTA_CODIGO = "codigoEncuesta";
	public static final String ENCUESTA_NOMBRE = "nombreEncuesta";
	public static final String ENCUESTA_FECHA_INICIO = "fechaInicio";
	public static final String ENCUESTA_FECHA_FINAL = "fechaFinal";
	public static final String ENCUESTA_ESTADO = "estado";
	public static final String FLAG_CON_MUESTRA = "flagConMuestra";
	
	public static final String USUARIO_ID ="_id";
	public static final String USER_ID = "userId";
	public static final String USER_NAME = "userName";
	public static final String USER_CLAVE = "userClave";
	public static final String USER_ROL = "userRol";
	public static final String USER_DEPARTAMENTO = "userDepartamento";
	public static final String USER_MENU = "userMenu";
	
	public static final String PREGUNTA_ID ="_id";
	public static final String NUMERO ="numero";
	public static final String CODIGO_PREGUNTA = "codigoPregunta";
	public static final String DESCRIPCION_PREGUNTA = "descripcionPregunta";
	public static final String MULTI_SELECCION = "multiseleccion";
	public static final String PREGUNTA_ESPECIAL = "preguntaEspecial";
	public static final String DESCRIPCION_PREGUNTA_QUECHUA_AYACUCHO = "descripcionPreguntaQuechuaAyacucho";
	public static final String DESCRIPCION_PREGUNTA_AYMARA = "descripcionPreguntaAymara";
	public static final String DESCRIPCION_PREGUNTA_QUECHUA_CUSCO = "descripcionPreguntaQuechuaCusco"; 
	
	public static final String ALTERNATIVA_ID = "_id";
	public static final String CODIGO_ALTERNATIVA = "codigoAlternativa";
	/**
	 * These alternative description constants hold the same strings as the question description
	 * constants, so in the alternativas table the columns are literally named descripcionPregunta
	 * and its language variants.
	 */
	public static final String DESCRIPCION_ALTERNATIVA = "descripcionPregunta";
	public static final String FLAG_OTROS = "flagOtros";
	public static final String FLAG_NUMERICO = "flagNumerico";
	public static final String DESCRIPCION_ALTERNATIVA_QUECHUA_AYACUCHO = "descripcionPreguntaQuechuaAyacucho";
	public static final String DESCRIPCION_ALTERNATIVA_AYMARA = "descripcionPreguntaAymara";
	public static final String DESCRIPCION_ALTERNATIVA_QUECHUA_CUSCO = "descripcionPreguntaQuechuaCusco";
	public static final String RANGO_INICIO = "rangoInicio";
	public static final String RANGO_FIN = "rangoFin";
	
	
	public static final String RESPUESTAS_PREGUNTAS_ID ="_id";
	public static final String RESPUESTAS_PREGUNTAS_LONGITUDE ="longitude";
	public static final String RESPUESTAS_PREGUNTAS_LATITUDE ="latitude";
	public static final String RESPUESTAS_PREGUNTAS_DNI ="dni";
	public static final String RESPUESTAS_PREGUNTAS_FECHA_CREACION ="fechaCreacion";
	public static final String RESPUESTAS_PREGUNTAS_FECHA_MODIFICACION ="fechaModificacion";
	public static final String RESPUESTAS_PREGUNTAS_OTROS ="otros";
	public static final String RESPUESTAS_PREGUNTAS_SINCRONIZADO ="sincronizado";
	public static final String RESPUESTAS_LENGUA ="lengua";
	public static final String RESPUESTAS_USUARIO_UBICADO ="usuarioUbicado";
	public static final String VERSION_APLICACION_INSTALADA = "versionAplicacionInstalada";


	public static final String MUESTRA_ID ="_id";
	public static final String MUESTRA_DNI ="dni";	
	public static final String MUESTRA_DEPARTAMENTO ="departamento";
	public static final String MUESTRA_CODIGO_ENCUESTA ="codigoEncuesta";
	public static final String MUESTRA_CODIGO_DEPARTAMENTO ="codigoDepartamento";
	public static final String MUESTRA_REEMPLAZO1 ="reemplazo1";
	public static final String MUESTRA_REEMPLAZO2 ="reemplazo2"; 
	public static final String MUESTRA_REEMPLAZO3 ="reemplazo3";
	public static final String MUESTRA_TITULAR="titular";
	
	public static final String PREGUNTAS_FILTRO_ID = "_id";
	public static final String PREGUNTAS_FILTRO_CODIGO = "codigoPreguntaFiltro";
	public static final String PREGUNTAS_FILTRO_CODIGO_PREGUNTA_CERRAR = "codigoPreguntaCerrar";
	public static final String EXISTE ="existe";
	public static final String FOTO1 ="foto1";
	public static final String FOTO2 ="foto2";
	public static final String FOTO3 ="foto3";
	public static final String FOTO4 ="foto4";
	public static final String TAMANIO_MUESTRAL= "tamanioMuestral";
	public static final String TOTAL ="total";
	public static final String CODIGO_MUESTRA = "codigoMuestra";
	public static final String CODIGO_ALTERNATIVA_ACTIVAR = "codigoAlternativaActivar";
	public static final String DNI_MUESTRA="dniMuestra";

	
	/**
	 * These lists and flags are static, so they live only in memory for the life of the process,
	 * are shared by every user of this class and are never written to the database.
	 */
	public static List<Integer> alternativasSeleccionadasRadio = new ArrayList<Integer>();
	public static List<Integer> alternativasSeleccionadasCheck= new ArrayList<Integer>(); 
	
	public static  int validarPercepcion=0;
	public static  int validarSaberes=0;
	public static boolean validarListaVacia=false;
	
	public static final String TABLA_VERSION = "version";
	public static final String TABLA_USUARIOS = "usuarios";
	public static final String TABLA_ENCUESTA = "encuesta";
	public static final String TABLA_RESPUESTAS_PREGUNTAS_CABECERA =  "respuestaPreguntasCabecera";
	public static final String TABLA_RESPUESTAS_PREGUNTAS_DETALLE = "respuestaPreguntasDetalle";
	public static final String TABLA_PREGUNTA = "pregunta";
	public static final String TABLA_ALTERNATIVA = "alternativas";
	public static final String TABLA_MUESTRA = "muestra";
	public static final String TABLA_PREGUNTAS_FILTRO="preguntasFiltro";
	public static final String MUESTRA="muestra";

	
	/**
	 * Only departamento and menu may be null; a user insert that omits id, name, clave or rol
	 * fails the NOT NULL constraint.
	 */
	private static final String CREATE_TABLE_USUARIOS = "create table " + TABLA_USUARIOS + "(" 
			+ USUARIO_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " 
			+ USER_ID + " TEXT NOT NULL, " 
			+ USER_NAME + " TEXT NOT NULL, " 
			+ USER_CLAVE + " TEXT NOT NULL, "
			+ USER_ROL + " TEXT NOT NULL, "
			+ USER_DEPARTAMENTO + " TEXT, "
			+ USER_MENU + " TEXT);";

	/**
	 * The version table holds data-level counters, separate from DB_VERSION; onCreate seeds it
	 * with exactly one row, so readers can expect a single row.
	 */
	private static final String CREATE_TABLE_VERSION = "create table " + TABLA_VERSION + "(" 
			+ VERSION_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " 
			+ VERSION_ENCUESTA	 + " INTEGER NOT NULL, " 
			+ VERSION_USUARIO	 + " INTEGER NOT NULL, "
			+ VERSION_APLICACION_VIGENTE + " TEXT NOT NULL, "
			+ VERSION_MUESTRA + " INTEGER NOT NULL" + " );";

	private static final String CREATE_TABLE_ENCUESTA = "create table " + TABLA_ENCUESTA + "(" 
			+ ENCUESTA_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " 
			+ ENCUESTA_CODIGO + " INTEGER NOT NULL, " 
			+ ENCUESTA_NOMBRE + " TEXT NOT NULL, "			
			+ ENCUESTA_FECHA_INICIO + " TEXT NOT NULL, "
			+ ENCUESTA_FECHA_FINAL + " TEXT NOT NULL, "
			+ ENCUESTA_ESTADO + " INTEGER NOT NULL, " 			
			+ FLAG_CON_MUESTRA + " INTEGER NOT NULL );";			
			


	private static final String CREATE_TABLE_PREGUNTA = "create table " + TABLA_PREGUNTA + "(" 
			+ PREGUNTA_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "  
			+ NUMERO + " INTEGER NOT NULL, "
			+ CODIGO_PREGUNTA + " INTEGER NOT NULL, " 
			+ ENCUESTA_CODIGO + " INTEGER NOT NULL, " 
			+ DESCRIPCION_PREGUNTA + " TEXT NOT NULL, "
			+ MULTI_SELECCION + " INTEGER NOT NULL, "	
			+ DESCRIPCION_PREGUNTA_QUECHUA_AYACUCHO + " TEXT, "
			+ DESCRIPCION_PREGUNTA_AYMARA + " TEXT, "
			+ DESCRIPCION_PREGUNTA_QUECHUA_CUSCO + " TEXT, "
			+ PREGUNTA_ESPECIAL + " INTEGER);";

	private static final String CREATE_TABLE_ALTERNATIVA = "create table " + TABLA_ALTERNATIVA + "(" 
			+ ALTERNATIVA_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ CODIGO_PREGUNTA + " INTEGER NOT NULL ,"
			+ CODIGO_ALTERNATIVA + " INTEGER NOT NULL ,"								
			+ ENCUESTA_CODIGO + " INTEGER NOT NULL ,"							
			+ DESCRIPCION_ALTERNATIVA + " TEXT NOT NULL ,"
			+ FLAG_OTROS + " INTEGER NOT NULL, "
			+ FLAG_NUMERICO + " INTEGER NOT NULL, "
			+ DESCRIPCION_ALTERNATIVA_QUECHUA_AYACUCHO + " TEXT,"
			+ DESCRIPCION_ALTERNATIVA_AYMARA + " TEXT," 
			+ DESCRIPCION_ALTERNATIVA_QUECHUA_CUSCO + " TEXT," 
			+ RANGO_INICIO + " TEXT," 
			+ RANGO_FIN + " TEXT);";

	/**
	 * Answer headers keep coordinates as TEXT and up to four photos as BLOB columns; the header
	 * and detail tables declare no foreign keys and share only the survey code, dni and userId
	 * columns for matching rows.
	 */
	private static final String CREATE_TABLE_RESPUESTAS_PREGUNTAS_CABECERA = "create table " + TABLA_RESPUESTAS_PREGUNTAS_CABECERA + "(" 
			+ RESPUESTAS_PREGUNTAS_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " 
			+ ENCUESTA_CODIGO + " INTEGER NOT NULL ,"								
			+ RESPUESTAS_PREGUNTAS_DNI + " TEXT NOT NULL ,"
			+ RESPUESTAS_PREGUNTAS_LONGITUDE + " TEXT NOT NULL ,"								
			+ RESPUESTAS_PREGUNTAS_LATITUDE + " TEXT NOT NULL ,"								
			+ USER_ID + " TEXT NOT NULL ,"
			+ RESPUESTAS_PREGUNTAS_FECHA_CREACION + " TEXT NOT NULL ,"
			+ RESPUESTAS_PREGUNTAS_SINCRONIZADO + " INTEGER NOT NULL ,"	
			+ RESPUESTAS_USUARIO_UBICADO + " INTEGER NOT NULL ,"
			+ VERSION_APLICACION_INSTALADA + " TEXT NOT NULL, "
			+ RESPUESTAS_LENGUA + " TEXT, "
			+ FOTO1 + " BLOB, "
			+ FOTO2 + " BLOB, "
			+ FOTO3 + " BLOB, "
			+ FOTO4 + " BLOB);";

	/**
	 * Only otros and fechaModificacion may be null, so each detail row needs survey, question and
	 * alternative codes plus dni, user and creation date.
	 */
	private static final String CREATE_TABLE_RESPUESTAS_PREGUNTAS_DETALLE = "create table " + TABLA_RESPUESTAS_PREGUNTAS_DETALLE + "(" 
			+ RESPUESTAS_PREGUNTAS_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " 
			+ ENCUESTA_CODIGO + " INTEGER NOT NULL ,"
			+ CODIGO_PREGUNTA + " INTEGER NOT NULL ,"
			+ CODIGO_ALTERNATIVA + " INTEGER NOT NULL ,"
			+ RESPUESTAS_PREGUNTAS_OTROS + " TEXT,"								
			+ RESPUESTAS_PREGUNTAS_DNI + " TEXT NOT NULL ,"
			+ USER_ID + " TEXT NOT NULL ,"
			+ RESPUESTAS_PREGUNTAS_FECHA_CREACION + " TEXT NOT NULL ,"	
			+ RESPUESTAS_PREGUNTAS_FECHA_MODIFICACION + " TEXT);";

	/**
	 * All three reemplazo columns are NOT NULL, so a sample row must carry a value for each even
	 * when no replacement exists.
	 */
	private static final String CREATE_TABLE_MUESTRA = "create table " + TABLA_MUESTRA + "(" 
			+ MUESTRA_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " 
			+ MUESTRA_DNI + " TEXT NOT NULL ,"
			+ MUESTRA_DEPARTAMENTO + " TEXT NOT NULL ,"
			+ MUESTRA_CODIGO_ENCUESTA + " INTEGER NOT NULL ,"
			+ MUESTRA_CODIGO_DEPARTAMENTO + " TEXT NOT NULL ,"
			+ MUESTRA_REEMPLAZO1  + " TEXT NOT NULL ,"
			+ MUESTRA_REEMPLAZO2  + " TEXT NOT NULL ,"
			+ MUESTRA_REEMPLAZO3  + " TEXT NOT NULL);";

	/**
	 * Each filter row ties a survey question and alternative to a question code to close and an
	 * alternative code to activate, all required integers.
	 */
	private static final String 
	CREATE_TABLE_PREGUNTAS_FILTRO = "create table "+ TABLA_PREGUNTAS_FILTRO + "("
			+ PREGUNTAS_FILTRO_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " 
			+ PREGUNTAS_FILTRO_CODIGO + " INTEGER NOT NULL ,"
			+ ENCUESTA_CODIGO + " INTEGER NOT NULL ,"
			+ CODIGO_PREGUNTA + " INTEGER NOT NULL ,"
			+ CODIGO_ALTERNATIVA  + " INTEGER NOT NULL ,"
			+ PREGUNTAS_FILTRO_CODIGO_PREGUNTA_CERRAR  + " INTEGER NOT NULL,"	
			+ CODIGO_ALTERNATIVA_ACTIVAR + " INTEGER NOT NULL);";

	/**
	 * The seed row starts every counter at 0 and the application version at the text '0.0'.
	 */
	private static final String INSERT_TABLE_VERSION = "INSERT INTO " + TABLA_VERSION + "(" 
			+ VERSION_ENCUESTA + "," 
			+ VERSION_USUARIO + "," 
			+ VERSION_APLICACION_VIGENTE + ", " 
			+ VERSION_MUESTRA +") VALUES (0, 0,'0.0', 0);";
	
	/**
	 * This statement resets the sample counter in every row of the version table, without a WHERE
	 * clause.
	 */
	private static final String UPDATE_TABLE_VERSION = "UPDATE " + TABLA_VERSION + " SET "+
			VERSION_MUESTRA +" = 0;";
	
	
	

	/**
	 * The helper opens nothing here; SQLiteOpenHelper creates or upgrades the file on the first
	 * getReadableDatabase or getWritableDatabase call.
	 */
	public MyDbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The version table is created and seeded first, right after each other, because the
		// INSERT needs the table to exist; the remaining tables have no foreign keys, so their
		// order does not matter.
		db.execSQL(CREATE_TABLE_VERSION);
		db.execSQL(INSERT_TABLE_VERSION);
		db.execSQL(CREATE_TABLE_ENCUESTA);
		db.execSQL(CREATE_TABLE_USUARIOS);
		db.execSQL(CREATE_TABLE_PREGUNTA);
		db.execSQL(CREATE_TABLE_ALTERNATIVA);	
		db.execSQL(CREATE_TABLE_RESPUESTAS_PREGUNTAS_CABECERA);	
		db.execSQL(CREATE_TABLE_RESPUESTAS_PREGUNTAS_DETALLE);
		db.execSQL(CREATE_TABLE_MUESTRA);
		db.execSQL(CREATE_TABLE_PREGUNTAS_FILTRO);
	}

	/**
	 * For any oldVersion other than 3 this method changes nothing, even though the helper will
	 * still record the new version.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
     	// Upgrading from version 3 creates the filter and question tables
     	if (oldVersion == 3) {
     		// Both statements use plain create table without IF NOT EXISTS, so execSQL throws an
     		// SQLiteException if either table is already present.
     		db.execSQL(CREATE_TABLE_PREGUNTAS_FILTRO);
     		db.execSQL(CREATE_TABLE_PREGUNTA);
    		
     	}
     	
	}

}
