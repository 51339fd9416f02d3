/*
 * Shows one single-choice survey question, lists its alternatives from the database through
 * SQLController, and sends the answer back to MainActivity. onCreate reads the question data and
 * the map of answers from the intent, then cargarLista builds parallel arrays for the rows. For
 * preguntaEspecial 2 it narrows those rows using static lists in MyDbHelper, restores any earlier
 * answer and installs the click handler. Picking a row whose otros value is "1" opens a dialog
 * whose text is copied into etOtros. The menu action runs agregar, which validates, saves and
 * blanks dependent questions before reopening MainActivity, while the back key offers to leave
 * without saving.
 */
package pe.com.pritetra.mkl.encuesta;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import pe.com.pritetra.mkl.dao.MyDbHelper;
import pe.com.pritetra.mkl.dao.SQLController;
import pe.com.pritetra.mkl.model.PreguntaAlternativas;
import pe.com.pritetra.mkl.model.PreguntasFiltro;
import pe.com.pritetra.mkl.util.Util;

public class RadioActivity extends Activity {
	Intent intent;
	/**
	 * Answers keyed by question code as a String, each value a list of "code==text" strings with
	 * one entry per row; it is received from the intent and sent back to MainActivity.
	 */
	HashMap mapaRespuestas;
	private String codigoPregunta;
    private String documentoIdentidad;
    private String longitude;
    private String latitude;
    private String usuarioUbicado;
    private String fecha;
    private String lengua;
    private String imagen1;
    private String imagen2;
    private String imagen3;
    private String imagen4;
    private EditText etOtros;
    private int maxLengthNumerico;
    private int maxLengthComentario;
    private int[] valores;
	/**
	 * Parallel arrays indexed by the row shown in the list; itemsOtros holds "1" for a row that
	 * needs extra text in etOtros.
	 */
	private String[] itemsValor, itemsOtros, itemsDescripcion;
	private String[] itemsRangoInicio, itemsRangoFin;
	/**
	 * Selection state that agregar reads, kept by the click handler and by the restore step rather
	 * than read back from the ListView.
	 */
	private boolean[] itemsChecked;
	private int[] itemsCodigoAlternativa, itemsFlagNumerico;
	private ListView listView;
	SQLController sqlcon;
	String codEncuesta;
	/**
	 * Value 1 makes a plain answer record alternatives to activate in MyDbHelper; value 2 makes
	 * cargarLista show only those activated alternatives.
	 */
	int preguntaEspecial;
	/**
	 * Collect the rows kept by the preguntaEspecial 2 filter; they start empty because cargarLista
	 * runs once, from onCreate.
	 */
	List<String> itemsDescripcionTemp = new ArrayList<String>();
	List<Integer> valoresTemp = new ArrayList<Integer>();
	List<String> itemsValorTemp = new ArrayList<String>();
	List<String> itemsOtrosTemp = new ArrayList<String>();
	List<Integer> itemsFlagNumericoTemp = new ArrayList<Integer>();
	
    List<String> listaAlternativas;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_radio);
		
		// Length limits for etOtros: 10 characters when the row is numeric, 200 for free text.
		maxLengthNumerico = 10;
		maxLengthComentario = 200;
		etOtros = (EditText) findViewById(R.id.et_otros); 
		TextView labelTotales = (TextView)findViewById(R.id.tv_codigoPregunta);
		
		intent = getIntent();
		mapaRespuestas = new HashMap();
		
		String pos = intent.getStringExtra("numero");
		codigoPregunta = intent.getStringExtra("codigoPregunta");
		documentoIdentidad = intent.getStringExtra("documentoIdentidad");
		latitude = intent.getStringExtra("latitude");
		longitude = intent.getStringExtra("longitude");
		String descripcionPregunta = intent.getStringExtra("descripcionPregunta");
		usuarioUbicado = intent.getStringExtra("usuarioUbicado");
		fecha = intent.getStringExtra("fecha");
		lengua = intent.getStringExtra("lengua");
		codEncuesta = intent.getStringExtra("codigoEncuesta"); 
		// The default is the field's current value, which is still 0 here, so a missing extra
		// means the question is not special.
		preguntaEspecial = intent.getIntExtra("preguntaEspecial", preguntaEspecial);
		
		imagen1 = intent.getStringExtra("imagen1");
		imagen2 = intent.getStringExtra("imagen2");
		imagen3 = intent.getStringExtra("imagen3");
		imagen4 = intent.getStringExtra("imagen4");		
		
		// Replaces the map made above; when the extra is missing the null check puts an empty map
		// back, so later code never sees null.
		mapaRespuestas = (HashMap) intent.getSerializableExtra("listaRepuestas");
		
		if(mapaRespuestas == null)
			mapaRespuestas = new HashMap(); 
		
		labelTotales.setText(pos + " .- " + descripcionPregunta);
		
		sqlcon = new SQLController(this);
        
		listView = (ListView) findViewById(R.id.listaAlternativas);
        
        // Must run after sqlcon and listView are set, since cargarLista uses both.
        cargarLista(lengua);
	}
	
	/**
	 * Loads the alternatives for codigoPregunta in the given language, fills the row arrays,
	 * narrows them for preguntaEspecial 2, binds the adapter, re-checks a saved answer and
	 * attaches the click handler. codigoPregunta must parse as an int.
	 */
	public void cargarLista(String lengua){
		List<PreguntaAlternativas> alternativas;
		int i=0;
		alternativas = new ArrayList<PreguntaAlternativas>();
		sqlcon.open();
		alternativas = sqlcon.listarObjetoAlternativas(Integer.parseInt(codigoPregunta), lengua);
		sqlcon.close();
		
		// Sized to the full list; the filter below may replace them with shorter arrays.
		valores = new int[alternativas.size()];
		itemsValor = new String[alternativas.size()];
		itemsOtros = new String[alternativas.size()];
		itemsDescripcion = new String[alternativas.size()];
		itemsFlagNumerico = new int[alternativas.size()];
		
		for(PreguntaAlternativas dt : alternativas){				
			itemsValor[i] = String.valueOf(dt.getCodigoAlternativa());
			itemsOtros[i] = String.valueOf(dt.getOtros());
			itemsDescripcion[i] = dt.getDescripcion();
			itemsFlagNumerico[i] = dt.getFlagNumerico();
			
			// En preguntas especiales solo se conservan las alternativas activadas por respuestas previas
			if(preguntaEspecial == 2){ 
				if(MyDbHelper.validarPercepcion == 1 || MyDbHelper.validarSaberes == 1)
				{ 
					// The check list takes precedence and the radio list is used only when it is
					// empty; when both are empty the flag stays as it was and the full list is
					// shown.
					if(MyDbHelper.alternativasSeleccionadasCheck.isEmpty()){
						if(!MyDbHelper.alternativasSeleccionadasRadio.isEmpty()){
							for(Integer codAlternativa : MyDbHelper.alternativasSeleccionadasRadio){
								// One kept row is added per matching entry, so a code listed twice
								// in the static list shows twice.
								if(codAlternativa == Integer.parseInt(itemsValor[i])){ 
									itemsValorTemp.add(itemsValor[i]);
									itemsOtrosTemp.add(itemsOtros[i]);
									itemsDescripcionTemp.add(itemsDescripcion[i]);
									itemsFlagNumericoTemp.add(itemsFlagNumerico[i]);
								} 
							}	
							// Set even when no code matched, in which case the rebuilt list below
							// is empty.
							MyDbHelper.validarListaVacia = true;
						}
					} else { 
						for(Integer codAlternativa : MyDbHelper.alternativasSeleccionadasCheck){
							if(codAlternativa == Integer.parseInt(itemsValor[i])){ 
								itemsValorTemp.add(itemsValor[i]);
								itemsOtrosTemp.add(itemsOtros[i]);
								itemsDescripcionTemp.add(itemsDescripcion[i]);
								itemsFlagNumericoTemp.add(itemsFlagNumerico[i]);
							} 
						}
						MyDbHelper.validarListaVacia = true;
					}  
				}			 
			}			
			
			i++;
		}
		
		itemsChecked = new boolean[alternativas.size()];
		
		if(preguntaEspecial == 2){
			if(MyDbHelper.validarPercepcion == 1 || MyDbHelper.validarSaberes == 1){
				// Example: full codes 1 to 5 and a radio list of [2, 4] leave two rows, codes 2
				// and 4, in every array, and itemsChecked gets length 2.
				if(MyDbHelper.validarListaVacia){
					valores = new int[itemsValorTemp.size()]; 
					itemsValor = new String[itemsValorTemp.size()];
					itemsOtros = new String[itemsValorTemp.size()];
					itemsDescripcion = new String[itemsValorTemp.size()];
					itemsFlagNumerico = new int[itemsValorTemp.size()];
					
					for(int k = 0; k<itemsValorTemp.size(); k++){ 
						itemsValor[k] = itemsValorTemp.get(k);
						itemsOtros[k] = itemsOtrosTemp.get(k);
						itemsDescripcion[k] = itemsDescripcionTemp.get(k);
						itemsFlagNumerico[k] = itemsFlagNumericoTemp.get(k); 
					}
					
					itemsChecked = new boolean[itemsValorTemp.size()];
					// Reset so the static flag is false again for the next question that loads.
					MyDbHelper.validarListaVacia = false;
				}	
			}
		} 
		
		// The adapter shows itemsDescripcion in array order, so a list position is also the index
		// into every row array.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(RadioActivity.this, android.R.layout.simple_list_item_single_choice, itemsDescripcion); 
        listView.setAdapter(adapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        
        // Restores an earlier answer to this question. The stored list holds one "code==text"
        // entry per alternative, and an entry checks the row shown with its code. Unselected rows
        // are stored as "0== " and parse to 0, so they stay unchecked.
        Iterator entries = mapaRespuestas.entrySet().iterator();
		
		while(entries.hasNext()){
			Map.Entry entrada = (Map.Entry)entries.next();
			
			Log.d(null, "MAPA: " + entrada.getKey() + " = " + entrada.getValue());
			
			if(entrada.getKey().equals(String.valueOf(codigoPregunta))){
				List<String> listaAlternativas = new ArrayList<String>();
				listaAlternativas = ((List<String>)entrada.getValue());
				for(int h = 0; h < listaAlternativas.size(); h++){ 
					// Example: "5==ABC" splits to ["5","ABC"], while "5==" splits to just ["5"]
					// because trailing empty strings are dropped, so its text is restored as
					// blank.
					String temp[] = listaAlternativas.get(h).split("==");
					int fila = Arrays.asList(itemsValor).indexOf(temp[0]);
					
					// An answer stored when the list had a different length or order marks the row
					// of its own code, or none when that alternative is not shown now.
					if(Integer.parseInt(temp[0]) > 0 && fila >= 0){
						// Both the local array and the ListView are marked, since agregar reads
						// only itemsChecked.
						itemsChecked[fila] = true;
						listView.setItemChecked(fila, true);
						if(itemsOtros[fila].equals("1")){							
							etOtros.setVisibility(View.VISIBLE); 
							
							if(itemsFlagNumerico[fila] == 1)
							{
								// A numeric row takes up to 10 digits with a decimal point; any
								// other row takes up to 200 characters on several lines.
								etOtros.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLengthNumerico) });
								etOtros.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL); 
							}
							else
							{
								etOtros.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLengthComentario) });
								etOtros.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE); 
							}
							
							String valorOtros = "";
							if(temp.length == 2){
								etOtros.setText(temp[1]);
								valorOtros = temp[1];
							} else {								
								etOtros.setText("");
							} 							
							
							// Opens the editor for the restored text at once; Aceptar copies the
							// dialog's text into etOtros, which is the field agregar reads.
							AlertDialog dialogo = Util.alertaDialogo(RadioActivity.this,"TITULO", "Ingrese valor", R.drawable.info_48x48);
							
							final EditText input = new EditText(RadioActivity.this);
        					input.setLayoutParams(new LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT));
        					input.setText(valorOtros);
							dialogo.setView(input);            
							
							dialogo.setButton2("Aceptar", new DialogInterface.OnClickListener() 
					        {
					            public void onClick(DialogInterface dialog, int which) {            	
					            	etOtros.setText(input.getText().toString());
					                dialog.dismiss();
					            }
					        });
							dialogo.show();								
						}
					} 
				}
				
				
			}
		}
        
		// Keeps itemsChecked in step with the single-choice list.
		listView.setOnItemClickListener(new OnItemClickListener()
        {
			public void onItemClick(AdapterView<?> arg0, View view, int pos, long id)    
		    {
				// Visits every row: the tapped row becomes true and each other row false.
				for(int i = 0; i < itemsChecked.length; i++) {
					if(pos == i){
						itemsChecked[pos] = true;
						if(itemsOtros[pos].equals("1")){
							etOtros.setVisibility(View.VISIBLE); 
							if(itemsFlagNumerico[pos] == 1)
							{
								etOtros.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLengthNumerico) });
								etOtros.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL); 
							}
							else
							{
								etOtros.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLengthComentario) });
								etOtros.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE); 
							}
							
							AlertDialog dialogo = Util.alertaDialogo(RadioActivity.this,"TITULO", "Ingrese valor", R.drawable.info_48x48);
							
							final EditText input = new EditText(RadioActivity.this);
        					input.setLayoutParams(new LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT));
        					// Prefilled from etOtros so reopening the dialog keeps text entered
        					// earlier.
        					input.setText(etOtros.getText());
							dialogo.setView(input);            
							
							dialogo.setButton2("Aceptar", new DialogInterface.OnClickListener() 
					        {
					            public void onClick(DialogInterface dialog, int which) {            	
					            	etOtros.setText(input.getText().toString());
					                dialog.dismiss();
					            }
					        });
							dialogo.show();		
						}
					} else {
						itemsChecked[i] = false;
						if(itemsOtros[i].equals("1")){
							// INVISIBLE keeps the field's space in the layout; the text typed for
							// a deselected row is cleared.
							etOtros.setVisibility(View.INVISIBLE); 
							etOtros.setText("");
						}
					}
				} 
		    }
        });
	}
	
	/**
	 * Builds the answer for this question and validates it. On success it stores the answer,
	 * clears dependent questions and returns to `MainActivity`. Otherwise it shows a message.
	 * `estado` holds the result for the last checked row, and 0 means no row was checked.
	 */
	public void agregar(){
		
		// Rebuilt on each call, so a failed attempt leaves nothing behind in this list.
		listaAlternativas = new ArrayList<String>();
		// estado: 0 sin seleccion, 1 valido, 2 falta comentario, 3 fuera de rango, 4 no numerico
		int flagNumerico=0, estado=0;
		double valorMinimo = 0, valorMaximo = 0;
		
		// The radio list is emptied first so it holds only codes activated by this answer.
		if(preguntaEspecial == 1)
			MyDbHelper.alternativasSeleccionadasRadio = new ArrayList<Integer>();
		
		// Each row adds exactly one entry, so the stored list has as many entries as rows shown.
		for(int i = 0; i < itemsChecked.length; i++) {					
			if(itemsChecked[i]){    				
				valores[i] = Integer.parseInt(itemsValor[i]); 				
				
				if(itemsOtros[i].equals("1")){  
					// Stored text is trimmed, upper-cased and passed through Util's character
					// replacement; validation below uses the same text without upper-casing.
					listaAlternativas.add(itemsValor[i] + "==" + Util.reemplazarCarateresEspeciales(etOtros.getText() != null ? etOtros.getText().toString().trim().toUpperCase() : "")); 
					List<PreguntaAlternativas> alternativas;
					alternativas = new ArrayList<PreguntaAlternativas>();
					sqlcon.open();
					// Reloads the alternatives to get range and numeric flag for the checked code.
					// These arrays are indexed by the full list, not by the rows shown, so the flags
					// go in a local array and the rows keep their own.
					alternativas = sqlcon.listarObjetoAlternativas(Integer.parseInt(codigoPregunta), lengua);
					sqlcon.close();				
					itemsCodigoAlternativa = new int[alternativas.size()]; 
					int[] itemsFlagNumerico = new int[alternativas.size()];
					itemsRangoInicio = new String[alternativas.size()];
					itemsRangoFin = new String[alternativas.size()];
					
					for(int k=0;k<alternativas.size();k++)
					{
						itemsCodigoAlternativa[k] = alternativas.get(k).getCodigoAlternativa();
						itemsFlagNumerico[k]  	  = alternativas.get(k).getFlagNumerico();
						itemsRangoInicio[k]       = alternativas.get(k).getRangoInicio();
						itemsRangoFin[k]          = alternativas.get(k).getRangoFin();
						
						if(itemsCodigoAlternativa[k] == Integer.parseInt(itemsValor[i]))
						{
							String ri = "0";
							String rf = "0";
							
							// A null bound, or one containing "null", becomes "0"; a rangoFin of 0
							// turns the range check off below.
							if(itemsRangoInicio[k] != null)
								ri = itemsRangoInicio[k].replace("null", "0");
							
							if(itemsRangoFin[k] !=  null)
								rf = itemsRangoFin[k].replace("null", "0");
							
							flagNumerico = itemsFlagNumerico[k];
							valorMinimo = Double.parseDouble(ri == null ? "0" : ri);
							valorMaximo = Double.parseDouble(rf == null ? "0" : rf);
							break;
						}
					} 
					
					String comentarioTemp = (Util.reemplazarCarateresEspeciales(etOtros.getText() != null ? etOtros.getText().toString().trim() : ""));
					// Example: numeric row with bounds 1 and 120: "abc" gives 4, "150" gives 3,
					// "30" gives 1; a text row with empty text gives 2.
					if(flagNumerico == 1)
					{
						if(!Util.isDouble(comentarioTemp))
						{
							estado = 4;
						}
						else 
						{	
							// Only a positive upper bound enables the inclusive range check;
							// otherwise any number passes and the lower bound is ignored.
							if(valorMaximo > 0)
							{
								double valorDouble = Double.parseDouble(comentarioTemp);
								if(valorDouble >= valorMinimo && valorDouble <= valorMaximo)
								{
									estado = 1;
								}
								else
								{
									estado = 3;						
								}
							}
							else 
							{
								estado = 1;
							}
						}
					}
					else
					{
						if(comentarioTemp.equals(""))
						{
							estado = 2;
						}
						else
						{
							estado = 1;
						}
					}
					
				} else {					
					// For preguntaEspecial 1 a plain row sets both static flags and records the
					// alternatives its filter rows activate, which cargarLista reads when a
					// preguntaEspecial 2 question loads.
					if(preguntaEspecial == 1)
					{
						MyDbHelper.validarPercepcion = 1;
						MyDbHelper.validarSaberes = 1;
						
						List<PreguntasFiltro> filtros;
						filtros = new ArrayList<PreguntasFiltro>();
						sqlcon.open();
						filtros = sqlcon.listarObjetoPreguntasFiltro2(Integer.parseInt(codigoPregunta), Integer.parseInt(itemsValor[i]));
						sqlcon.close();	
																	
						for(PreguntasFiltro dt2 : filtros){								
							MyDbHelper.alternativasSeleccionadasRadio.add(dt2.getCodigoAlternativaActivar());
						} 
					}					
					
					// A plain row is stored as "code==" with no text and always counts as valid.
					listaAlternativas.add(itemsValor[i] + "=="); 
					estado = 1;
				}
			} else {				
				listaAlternativas.add("0== ");
			} 
		} 
		
		// Only a valid result saves; because estado is overwritten for each checked row, the last
		// checked row decides.
		if(estado == 1)
		{
			mapaRespuestas.put(String.valueOf(codigoPregunta), listaAlternativas);
			
			HashMap mapaTemporal = new HashMap();
			List<Integer> listaCerrar = new ArrayList<Integer>();
			List<String> listaAlternativasCerrar = new ArrayList<String>();
			List<PreguntasFiltro> aCerrar;
			aCerrar = new ArrayList<PreguntasFiltro>();
			sqlcon.open();
			// Filter rows for this question, each naming a question and alternative that, when
			// answered, close another question.
			aCerrar = sqlcon.listarObjetoPreguntasFiltro(Integer.parseInt(codigoPregunta));
			sqlcon.close();		
			for(PreguntasFiltro dtCerrar : aCerrar){					
				Iterator entries = mapaRespuestas.entrySet().iterator();
				while(entries.hasNext()){
					Map.Entry entrada = (Map.Entry)entries.next();
					int key = Integer.parseInt(((String) entrada.getKey()));
					List listaTemp = (List)entrada.getValue();
					listaAlternativasCerrar = new ArrayList<String>();
					
					if(key == dtCerrar.getCodigoPregunta()){

						// For preguntaEspecial 1 the question numbered one above the matched key
						// is listed for removal instead of the filter's target.
						if(preguntaEspecial == 1)
							listaCerrar.add(key+1);
						else
							listaCerrar.add(dtCerrar.getCodigoPreguntaCerrar());
						
						for(Object obj : listaTemp){
							// Unselected entries are skipped; only an answer whose code equals the
							// filter's alternative blanks the target question.
							if(!obj.equals("0== ")){
								String[] valores= ((String)obj).split("==");
								if(Integer.parseInt(valores[0]) == dtCerrar.getCodigoAlternativa()){						
									sqlcon.open();
				        				// The blank answer has one "0== " per alternative of the
				        				// closed question, e.g. four alternatives give four
				        				// entries.
				        				int cantidadAlternativas = sqlcon.cantidadAlternativasPregunta(dtCerrar.getCodigoPreguntaCerrar());
				        			sqlcon.close(); 
				        			
				        			for(int ct=0;ct<cantidadAlternativas;ct++)
				        			{
				        				listaAlternativasCerrar.add("0== ");
				        			}
				        			
				        			mapaTemporal.put(String.valueOf(dtCerrar.getCodigoPreguntaCerrar()), listaAlternativasCerrar); 
								}	
							}	
						}	
					}	
				}
			}
			
			// Runs the removal once per blank answer built, removing the same keys each time, so
			// listed questions are removed only when at least one blank answer was built.
			Iterator entries = mapaTemporal.entrySet().iterator();
			
			while(entries.hasNext()){
				entries.next();
				for(int g : listaCerrar){
					mapaRespuestas.remove(String.valueOf(g));
				}
			} 
			
			// Puts the blank answers into the map, replacing any earlier answer; a key of 0 is
			// skipped.
			entries = mapaTemporal.entrySet().iterator();
			while(entries.hasNext()){
				Map.Entry entrada = (Map.Entry)entries.next();
				int key = Integer.parseInt(((String) entrada.getKey()));
				List listaTemp = (List)entrada.getValue();					
				if(!String.valueOf(key).equals("0"))
					mapaRespuestas.put(String.valueOf(key), listaTemp);
			} 			
			
			// MainActivity receives the updated map under "listaAlternativas" along with the
			// respondent, location, image and survey extras.
			intent = new Intent(this,MainActivity.class);
			intent.putExtra("codigoPregunta", codigoPregunta);
			intent.putExtra("documentoIdentidad", documentoIdentidad);
			intent.putExtra("longitude", longitude);
			intent.putExtra("latitude", latitude);
			intent.putExtra("listaAlternativas", mapaRespuestas);
			intent.putExtra("usuarioUbicado", usuarioUbicado);
			intent.putExtra("fecha", fecha);
			intent.putExtra("lengua", lengua);
			intent.putExtra("imagen1", imagen1);
			intent.putExtra("imagen2", imagen2);
			intent.putExtra("imagen3", imagen3);
			intent.putExtra("imagen4", imagen4);
			intent.putExtra("codigoEncuesta", codEncuesta);
			startActivity(intent);
			finish();
			Util.pasarGarbageCollector();
		} else {
			String mensaje = "";
			if (estado == 0)
			{
				mensaje = "Seleccionar una alternativa.";
			}
			else if (estado == 2)
			{
				mensaje =  "Ingresar comentario.";
			}
			else if (estado == 3)
			{
				// Example: bounds 1 and 120 give "El valor ingresado debe ser mayor igual a 1.0 y
				// menor igual a 120.0".
				mensaje = "El valor ingresado debe ser mayor igual a <<rangoInicio>> y menor igual a <<rangoFin>>".replace("<<rangoInicio>>", String.valueOf(valorMinimo)).replace("<<rangoFin>>", String.valueOf(valorMaximo));
			}
			else if (estado == 4)
			{
				mensaje = "Ingresar un número.";
			}
			Util.alertaDialog(this, "mensaje", mensaje, R.drawable.info_48x48); 
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.radio, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The add item is the only way to save; any other item goes to the default handling.
		if (item.getItemId()==R.id.menu_agregar){
		       agregar();
		       return true;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event)  {
	    // Back asks for confirmation and returns true, so the activity is not closed by the
	    // default handling.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	final AlertDialog alertDialog = Util.alertaDialogo(this, "mensaje", "\nDesea salir de la Pregunta?\n", R.drawable.info_48x48);
	        
	        alertDialog.setButton2("Si", new DialogInterface.OnClickListener() 
	        {
	            public void onClick(DialogInterface dialog, int which) {            	
	            	// Sends the map unchanged, since agregar changes it only on a successful save,
	            	// which also leaves this screen.
	            	Intent intent = new Intent(RadioActivity.this,MainActivity.class);
	    			intent.putExtra("codigoPregunta", codigoPregunta);
	    			intent.putExtra("documentoIdentidad", documentoIdentidad);
	    			intent.putExtra("longitude", longitude);
	    			intent.putExtra("latitude", latitude);
	    			intent.putExtra("listaAlternativas", mapaRespuestas);
	    			intent.putExtra("usuarioUbicado", usuarioUbicado);
	    			intent.putExtra("fecha", fecha);
	    			intent.putExtra("lengua", lengua);
	    			intent.putExtra("imagen1", imagen1);
	    			intent.putExtra("imagen2", imagen2);
	    			intent.putExtra("imagen3", imagen3);
	    			intent.putExtra("imagen4", imagen4);
	    			intent.putExtra("codigoEncuesta", codEncuesta);
	    			startActivity(intent);
	                finish();
	                Util.pasarGarbageCollector();
	            }
	        });

	        alertDialog.setButton("No", new DialogInterface.OnClickListener() {

	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	                // Closing the dialog keeps the user on this question with the current
	                // selection.
	                alertDialog.dismiss();
	            }
	        });
	        alertDialog.show();	        
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
}
