/*
 * Shows the user's pending survey records ten per page, lets the user start a new survey, exports
 * pending records to two CSV files, and uploads records to a web service. onCreate reads user and
 * imei from the "ValorLogin" preferences, loads page 1 through cargarLista, and builds the
 * survey-name list used by the picker dialog. listaPre holds the header records that
 * taskSincronizacion posts one by one as JSON. A record is marked in the database through
 * actualizarEncuesta only when the server returns a positive codigoRespuesta, after which the list
 * and counters are reloaded. Paging state lives in nro_pagina and nro_pagina_fin_redondeado:
 * calculos sets them, and irAtras and irAdelante read them.
 */
package pe.com.pritetra.mkl.encuesta;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.io.File;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pe.com.pritetra.mkl.dao.MyDbHelper;
import pe.com.pritetra.mkl.dao.SQLController;
import pe.com.pritetra.mkl.model.Encuesta;
import pe.com.pritetra.mkl.model.ListaRespuestas;
import pe.com.pritetra.mkl.util.ArrayAdapterWithIcon;
import pe.com.pritetra.mkl.util.CustomCursorAdapterRespuestasPreguntas;
import pe.com.pritetra.mkl.util.LogCustom;
import pe.com.pritetra.mkl.util.ServiceRequest;
import pe.com.pritetra.mkl.util.TransparentProgressDialog;
import pe.com.pritetra.mkl.util.Util;

@SuppressLint("DefaultLocale")
@SuppressWarnings("all")
public class ReporteActivity extends Activity{
	
	public static final int progress_bar_type = 0;
	private String userId,imei;
	private Menu menu;
	private LocationManager locationManager;
	private MenuItem menuItem;
	
	File file=null;
	/**
	 * webdata keeps the last server response; cabecera and detalle keep the strings returned by
	 * Util.ExportToCSV, which are shown in the export result dialog.
	 */
	String webdata,cabecera="",detalle="";
	
	private ListView listView ;
	private CustomCursorAdapterRespuestasPreguntas customAdapter ;  
	
	TransparentProgressDialog pd;
	SharedPreferences settings;
	SQLController sqlcon;
	ServiceRequest service_request;
	
	String[] arrayEncuestas;
	Integer[] arrayIconos;
	List<ListaRespuestas> listaPre;
	
	TextView totalRegistros,pagina;
	String fechaField = "";
	/**
	 * Current page, counted from 1; calculos resets it to 1 when its second argument is 1.
	 */
	int nro_pagina = 1;
	int totalListaRegistros = 0;
	
	/**
	 * Page count before rounding (records / 10) and after rounding up; set in calculos and used as
	 * the upper bound in irAdelante.
	 */
	BigDecimal nro_pagina_fin;
	BigDecimal nro_pagina_fin_redondeado;
	
	private ProgressDialog pDialog  = null;
	Intent intent;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reporte);
		
		settings=getSharedPreferences("ValorLogin",MODE_PRIVATE);
		userId = settings.getString("usuario",null);
		imei = settings.getString("imei",null);
		
		Button btn_reafirmarEncuesta= (Button)findViewById(R.id.btn_encuesta);
		listView = (ListView) findViewById( R.id.listaRespuestasPreguntasCabecera );
		totalRegistros = (TextView) findViewById(R.id.txt_totalRegistro);
		pagina = (TextView) findViewById(R.id.txt_pagina);
		sqlcon=new SQLController(this);
		
		// Fills the list with page 1 here, but the "n / m" page label is written only later, by
		// calculos at the end of onCreate.
		cargarLista(nro_pagina);
		
		List<Encuesta> listaEncuesta = new ArrayList<Encuesta>();
		sqlcon.open();
		listaEncuesta=sqlcon.listarEncuestas();
		sqlcon.close();
		arrayEncuestas = new String[listaEncuesta.size()];
		arrayIconos = new Integer[listaEncuesta.size()];
		// Every survey gets the same icon; both arrays follow listaEncuesta's order, so the
		// dialog's which index maps straight back to a survey name.
		int resID = getResources().getIdentifier("add_user_48x48", "drawable", getPackageName());
		for(int i=0;i<listaEncuesta.size();i++){
			arrayEncuestas[i]=listaEncuesta.get(i).getNombreEncuesta();
			arrayIconos[i]=resID;
		}
		
		btn_reafirmarEncuesta.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// Clears the shared static selections and validation flags in MyDbHelper before
				// another survey is chosen.
				MyDbHelper.alternativasSeleccionadasRadio = new ArrayList<>();
				MyDbHelper.alternativasSeleccionadasCheck = new ArrayList<>();
				
				MyDbHelper.validarPercepcion=0;
				MyDbHelper.validarSaberes=0;
				MyDbHelper.validarListaVacia=false;
				ArrayAdapterWithIcon listAdapter = new ArrayAdapterWithIcon(
					ReporteActivity.this, arrayEncuestas, arrayIconos);
				AlertDialog alert = new AlertDialog.Builder(ReporteActivity.this)
					.setTitle("Encuesta")
					.setAdapter(listAdapter, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
						
							sqlcon.open();
							// The chosen name is turned into its survey code, which is passed to
							// MainActivity as a string extra; finish then removes this screen.
							int codigoEncuesta=sqlcon.buscarCodigoEncuestas(arrayEncuestas[which]);
							sqlcon.close();
							
							intent = new Intent(ReporteActivity.this,MainActivity.class);
							intent.putExtra("codigoEncuesta", String.valueOf(codigoEncuesta));
							startActivity(intent);
							finish();
						}
					}).show();
			}
		});
		
		listaPre = new ArrayList<ListaRespuestas>();
		sqlcon.open();
		// listaPre is the set that the sync task uploads, and its size becomes the progress bar
		// maximum.
		listaPre = sqlcon.listaRespuestaPreguntasCabecera(userId, imei);
		totalListaRegistros = sqlcon.totalRegistros();
		sqlcon.close();
		
		calculos(totalListaRegistros,0);
		
	}
	
	
	/**
	 * Example: 23 records gives 2.3, rounded up to 3, so the label reads "1 / 3"; 20 records gives
	 * exactly 2; 0 records gives "1 / 0". When Total_igual_resumen is 1, page and total are both
	 * forced to 1 whatever the count.
	 */
	public void calculos(int n_TotalRegistro, int Total_igual_resumen){
	
		Double numDouble = Double.valueOf(n_TotalRegistro);
		totalRegistros.setText("Total de Registros : " + String.valueOf(n_TotalRegistro) );  
		
		// 10 registros por página, redondeando hacia arriba
		double decimal = (numDouble/10);
		nro_pagina_fin = new BigDecimal(decimal);
		nro_pagina_fin_redondeado = nro_pagina_fin.setScale(0, RoundingMode.CEILING);
		if (Total_igual_resumen == 1){
			nro_pagina = 1;
			nro_pagina_fin_redondeado = BigDecimal.valueOf(1);
		}	
		pagina.setText( String.valueOf(nro_pagina) + " / " + nro_pagina_fin_redondeado.toString() );
		
	}
	
	
	public void irAtras( View v ) {
		
		// Page 1 is the lower bound, so going back from the first page does nothing.
		if (nro_pagina != 1){
			nro_pagina = nro_pagina - 1;
			pagina.setText( String.valueOf(nro_pagina) + " / " + nro_pagina_fin_redondeado.toString() );
			cargarLista(nro_pagina);
		}	
	
	}
	
	
	public void irAdelante( View v ) {
		
		// The rounded page count is the upper bound; after a sync calculos sets it to 1, so this
		// step stays blocked until the activity is recreated.
		if (nro_pagina < nro_pagina_fin_redondeado.intValue() ){

			nro_pagina = nro_pagina + 1;
			pagina.setText( String.valueOf(nro_pagina) + " / " + nro_pagina_fin_redondeado.toString() );
			cargarLista(nro_pagina);
	    }
	
	}
	
	
	/**
	 * The parameter hides the field of the same name; the sync task passes 1 here after it
	 * finishes.
	 */
	public void cargarLista(int nro_pagina) {
       
		sqlcon.open(); 
		// Detaches the old adapter's cursor before a new adapter and cursor replace it.
		if (customAdapter != null) customAdapter.changeCursor(null);
		customAdapter = new CustomCursorAdapterRespuestasPreguntas( 
	    ReporteActivity.this, sqlcon.listarRespuestasPendientes(userId,nro_pagina,1)); 
		sqlcon.close(); 
		listView.setAdapter(customAdapter); 	    
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,long id) {
				
			}
		 
		});
   
	}
	
	
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.reporte, menu);
		this.menu = menu;
		return true;
	}

	/**
	 * Refresh asks for confirmation only when online; otherwise it just shows a message. Both menu
	 * cases fall through to the superclass result.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()){
		
		case R.id.menu_refresh:
			
			if(Util.isOnline(ReporteActivity.this)){
				
				final AlertDialog alertDialog;
				alertDialog = Util.alertaDialogo(ReporteActivity.this, "mensaje", "\nDesea sincronizar las encuestas realizadas?\n", R.drawable.info_48x48);
				
				alertDialog.setButton2("Si", new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int id) {
						 
						new taskSincronizacion().execute();
				
					}
				});
				
				alertDialog.setButton("No", new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int id) {
						
						alertDialog.dismiss();
					}
				});
				
				alertDialog.show();
			}else{
				Util.alertaDialog(ReporteActivity.this, "mensaje", "No se puede realizar la sincronización porque no se cuenta con acceso a internet.", R.drawable.info_48x48);
			}
			
			break;
		case R.id.menu_excel:
			
				new ExportDatabaseCSVTask().execute();
				
			break;
		}
		return super.onOptionsItemSelected(item);
	} 
	
	
	/**
	 * Writes pending records to two CSV files named with a CAB_ or DET_ prefix, the user, the imei
	 * and Util.obtenerFecha(), then shows the two returned strings; pd is shown before and
	 * dismissed after the background work.
	 */
	class ExportDatabaseCSVTask extends AsyncTask<String, String, String> {
	    
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new TransparentProgressDialog(ReporteActivity.this, "Exportando Información...");
	    	pd.show();
	    }
		
		protected String doInBackground(final String... args) {
			
			Cursor curPendientes = null;
			Cursor curAlternativas = null;
			
			sqlcon.open();
			// Here the query gets page 1 with a third argument of 0, while cargarLista passes 1.
			curPendientes = sqlcon.listarRespuestasPendientes(userId,1,0);
			curAlternativas = sqlcon.listarAlternativasPendientes(userId);
			sqlcon.close();
			
			cabecera=Util.ExportToCSV(curPendientes, "CAB_" + userId  + "_" + imei + "_" + Util.obtenerFecha() + ".csv");
			detalle=Util.ExportToCSV(curAlternativas, "DET_" + userId  + "_" + imei + "_" + Util.obtenerFecha() + ".csv");
			
			return null;
		
	     }
		
		protected void onPostExecute(final String success) {
			
			super.onPostExecute(success);
			pd.dismiss();
			Util.alertaDialog(ReporteActivity.this,"Exportación de Encuestas Pendientes","\nArchivo 1 : " + cabecera + "\n\nArchivo 2 : " + detalle + "\n", R.drawable.info_48x48);
		}
	}
	
	
	
	/**
	 * Uploads each record in listaPre with a blocking progress dialog, and then refreshes the
	 * screen from the database.
	 */
	class taskSincronizacion extends AsyncTask<String, String, String> {
	
		private PrintWriter out = null;
		Gson gson = new Gson();
		
		protected void onPreExecute() {
			super.onPreExecute();
			
	        pDialog = new ProgressDialog(ReporteActivity.this);
	        pDialog.setProgressDrawable(getResources().getDrawable(R.drawable.custom_progress));
	        pDialog.setTitle("Sincronizando");
	        pDialog.setIcon(R.drawable.refresh_64x64);
	        pDialog.setMessage("Sincronizando encuestas, por favor espere...");
	        pDialog.setIndeterminate(false);
	        // The bar's maximum is the number of records, and progress is published as a count
	        // that starts at 1.
	        pDialog.setMax(listaPre.size());
	        pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	        pDialog.setCancelable(false);
	        pDialog.show();
	    
		}
		
		protected String doInBackground(final String... args) {
		
			if (Util.isOnline(ReporteActivity.this)) {
				
	    		service_request = new ServiceRequest("http://m.encuestas.example:8080/RSPreguntas/grabar.json",null);
				
				// i goes up only after a record's response is parsed; when a record throws, the
				// next record publishes the same count again.
				int i=1;
				
				for(ListaRespuestas beanListaRespuestas: listaPre){
					try {
						publishProgress(""+i);
						String respuestaJSon=gson.toJson(beanListaRespuestas);
						
						webdata = service_request.MakePostRequest(respuestaJSon);
										
					    JSONObject jobject = new JSONObject(webdata);
					    // optString gives an empty string when the key is missing, so parseInt
					    // throws NumberFormatException. It is caught below, logged, and the loop
					    // moves on to the next record.
					    int codigoRespuesta = Integer.parseInt(jobject.optString("codigoRespuesta"));
						
					    // Only a positive code marks the record in the local database; zero or a
					    // negative code leaves it unchanged.
					    if (codigoRespuesta > 0){
							sqlcon.open(); 
							sqlcon.actualizarEncuesta(beanListaRespuestas.getCodigoEncuesta(),beanListaRespuestas.getDni());
							sqlcon.close();
					    }
					    i++;
						
					}catch(JSONException | NumberFormatException e){
						LogCustom.error(getClass().getName()
								, userId, imei, e, "");
					}
				}
				
			}else{
				// The alert is posted to the UI thread because doInBackground runs on a worker
				// thread.
				runOnUiThread(new Runnable() {
					public void run() {
						Util.alertaDialog(ReporteActivity.this, "mensaje", "No se cuenta con acceso a internet", R.drawable.info_48x48);
					}
				});
		    }
			return null;
		
		}
		
		protected void onProgressUpdate(final String... progress) { 
			// The count travels as a string through publishProgress and is parsed back into an int
			// here.
			pDialog.setProgress(Integer.parseInt(progress[0]));
		}
		
		/**
		 * Reloads page 1, reloads listaPre and the total from the database, and then calls
		 * calculos with 1, so the label reads "1 / 1".
		 */
		protected void onPostExecute(final String success) {
			
			super.onPostExecute(success);
			pDialog.dismiss();
			cargarLista(1);
			sqlcon.open();
			listaPre=sqlcon.listaRespuestaPreguntasCabecera(userId, imei);
			totalListaRegistros = sqlcon.totalRegistros();
			sqlcon.close();
			
			calculos(totalListaRegistros,1);
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
	    switch(keyCode)
		    {
		        case KeyEvent.KEYCODE_BACK:     
					// Back opens LoginActivity and finishes this screen; the key event is still
					// passed on to the superclass afterwards.
					startActivity(new Intent(ReporteActivity.this,LoginActivity.class));
					finish();
		
		        break;
		    }
	    return super.onKeyDown(keyCode, event);
	
	}
	
}
