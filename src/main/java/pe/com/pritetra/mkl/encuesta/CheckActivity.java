/*
 * Shows one multiple-choice survey question as a checkable list loaded from the local database,
 * restores earlier answers, and turns the checked rows into answer strings kept in a map keyed by
 * question code. onCreate reads the question and survey context from the launching Intent.
 * cargarLista then builds the parallel row arrays, wires the list, and opens the free-text dialog
 * for rows that take extra input. The menu's add action runs agregar, which validates the rows,
 * stores the answer, clears dependent questions through the filter tables, and returns everything
 * to MainActivity. Static fields in MyDbHelper carry selected alternatives between questions, so
 * agregar on one question changes what cargarLista shows on a later one.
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
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pe.com.pritetra.mkl.dao.MyDbHelper;
import pe.com.pritetra.mkl.dao.SQLController;
import pe.com.pritetra.mkl.model.PreguntaAlternativas;
import pe.com.pritetra.mkl.model.PreguntasFiltro;
import pe.com.pritetra.mkl.util.Util;

public class CheckActivity extends Activity {
	
	/**
	 * Code of each checked row, filled by agregar and indexed like the other row arrays.
	 */
	private int[] valores;
	/**
	 * itemsValor, itemsOtros, itemsDescripcion, itemsFlagNumerico and itemsChecked are parallel:
	 * index i is list position i. cargarLista rebuilds them together, so their lengths always
	 * match.
	 */
	private String[] itemsValor;
	String codEncuesta;
	private String[] itemsDescripcion;
	private ListView listView;
	/**
	 * Check state is kept by hand in the click listener and never read back from the ListView;
	 * agregar decides from this array alone.
	 */
	private boolean[] itemsChecked;
	private String lengua;
	
	List<String> listaAlternativas;
	/**
	 * Raw map from question code, as a String, to that question's answer list; it travels between
	 * screens as a Serializable extra.
	 */
	HashMap mapaRespuestas;
	
	private int[] itemsCodigoAlternativa;
	private int[] itemsFlagNumerico;
	private String[] itemsRangoInicio;
	private String[] itemsRangoFin;
	private String codigoPregunta;
	private String usuarioUbicado;
	private String fecha;
	private String imagen1, imagen2,imagen3, imagen4;
	private String latitude, longitude;
	private String documentoIdentidad;
	
	Intent intent;

	SQLController sqlcon;
	

	
	/**
	 * Mode from the Intent: 1 makes agregar publish activated alternatives and set the MyDbHelper
	 * flags, and 2 makes cargarLista narrow the rows to those alternatives.
	 */
	int preguntaEspecial;
	/**
	 * One shared text field serves every row flagged as otros, so all such checked rows are saved
	 * with the same text.
	 */
	private EditText etOtros;
	private String[] itemsOtros;
	
	/**
	 * Input length limits for etOtros: 8 characters for numeric rows and 200 for comment rows.
	 */
	private int maxLengthNumerico, maxLengthComentario;
	
	/**
	 * Staging lists for the rows kept by the mode 2 narrowing, in database order; they are copied
	 * into the row arrays afterwards.
	 */
	List<Integer> valoresTemp = new ArrayList<Integer>();
	List<String> itemsValorTemp = new ArrayList<String>();
	List<String> itemsOtrosTemp = new ArrayList<String>();
	List<String> itemsDescripcionTemp = new ArrayList<String>();
	List<Integer> itemsFlagNumericoTemp = new ArrayList<Integer>();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check);
		
		maxLengthNumerico = 8;
		maxLengthComentario = 200;
		
		etOtros = (EditText) findViewById(R.id.et_otros);
		
		TextView tvCodigoPregunta = (TextView) findViewById(R.id.tv_codigoPregunta);
		
		intent = getIntent();
		mapaRespuestas = new HashMap();
		String numero = intent.getStringExtra("numero");
		codigoPregunta = intent.getStringExtra("codigoPregunta");
		String descripcionPregunta = intent.getStringExtra("descripcionPregunta");
		usuarioUbicado = intent.getStringExtra("usuarioUbicado");
		fecha = intent.getStringExtra("fecha");
		lengua = intent.getStringExtra("lengua");
		codEncuesta = intent.getStringExtra("codigoEncuesta");
		// The default is the field's own value, which is still 0 here, so a missing extra means no
		// special handling.
		preguntaEspecial = intent.getIntExtra("preguntaEspecial", preguntaEspecial);
		
		imagen1 = intent.getStringExtra("imagen1");
		imagen2 = intent.getStringExtra("imagen2");
		imagen3 = intent.getStringExtra("imagen3");
		imagen4 = intent.getStringExtra("imagen4");
		latitude = intent.getStringExtra("latitude");
		longitude = intent.getStringExtra("longitude");
		documentoIdentidad = intent.getStringExtra("documentoIdentidad");
		// Replaces the map created just above; a missing extra yields null, which is handled next.
		mapaRespuestas = (HashMap) intent.getSerializableExtra("listaRepuestas");
		
		if(mapaRespuestas == null){
			mapaRespuestas = new HashMap();
		}
		
		tvCodigoPregunta.setText(numero+" .- "+descripcionPregunta);
		
		sqlcon = new SQLController(this);
		listView = (ListView) findViewById(R.id.listaAlternativas);
		
		// Must run after sqlcon and listView are set, since it queries the database and attaches
		// the adapter.
		cargarLista(lengua);
		
		
	}

	/**
	 * Integer.parseInt throws if codigoPregunta is null or not numeric, so the question code extra
	 * is required.
	 */
	public void cargarLista(String lengua){
		List <PreguntaAlternativas> listaPreguntaAlternativas = new ArrayList<PreguntaAlternativas>();
		sqlcon.open();			
		listaPreguntaAlternativas = sqlcon.listarObjetoAlternativas(Integer.parseInt(codigoPregunta), lengua);
		sqlcon.close();
		
		valores = new int[listaPreguntaAlternativas.size()];
		itemsValor = new String[listaPreguntaAlternativas.size()];
		itemsOtros = new String[listaPreguntaAlternativas.size()];
		itemsDescripcion = new String[listaPreguntaAlternativas.size()];
		itemsFlagNumerico = new int[listaPreguntaAlternativas.size()];
		for(int i=0 ; i < listaPreguntaAlternativas.size() ; i ++ ){
			itemsValor[i] = String.valueOf(listaPreguntaAlternativas.get(i).getCodigoAlternativa());
			itemsOtros[i] = String.valueOf(listaPreguntaAlternativas.get(i).getOtros());
			itemsDescripcion[i] = listaPreguntaAlternativas.get(i).getDescripcion();
			itemsFlagNumerico[i] = listaPreguntaAlternativas.get(i).getFlagNumerico();
			
			// Narrowing applies only in mode 2, after a mode 1 question has set the flags. Codes
			// chosen on a check question take priority, and the radio list is used only when the
			// check list is empty. A row is kept once for each matching code, and
			// validarListaVacia becomes true as soon as either list is non-empty, even if no row
			// matches.
			if(preguntaEspecial == 2 && (MyDbHelper.validarPercepcion == 1 || MyDbHelper.validarSaberes == 1)){
				if(MyDbHelper.alternativasSeleccionadasCheck.isEmpty()){
					if(!MyDbHelper.alternativasSeleccionadasRadio.isEmpty()){
						for(Integer codAlternativa : MyDbHelper.alternativasSeleccionadasRadio){
							if(codAlternativa == Integer.parseInt(itemsValor[i])){
								itemsValorTemp.add(itemsValor[i]);
								itemsOtrosTemp.add(itemsOtros[i]);
								itemsDescripcionTemp.add(itemsDescripcion[i]);
								itemsFlagNumericoTemp.add(itemsFlagNumerico[i]);
							}
						}
						MyDbHelper.validarListaVacia = true;
					}
				}else{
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
		// Sized for the full list; it is replaced below if the rows are narrowed.
		itemsChecked = new boolean[listaPreguntaAlternativas.size()];
		
		if(preguntaEspecial == 2 && (MyDbHelper.validarPercepcion == 1 || MyDbHelper.validarSaberes == 1)){

			// validarListaVacia lives in MyDbHelper and this method only ever sets it to true.
			// Example: alternatives 11, 12 and 13 with the check list [13, 11] keep rows 11 and 13
			// in database order.
			if(MyDbHelper.validarListaVacia == true){

				valores = new int[itemsValorTemp.size()];
				itemsValor = new String[itemsValorTemp.size()];
				itemsOtros = new String[itemsValorTemp.size()];
				itemsDescripcion = new String[itemsValorTemp.size()];
				itemsFlagNumerico = new int[itemsValorTemp.size()];
				for(int i=0 ; i < itemsValorTemp.size(); i ++ ){
					itemsValor[i] = itemsValorTemp.get(i);
					itemsOtros[i] = itemsOtrosTemp.get(i);
					itemsDescripcion[i] = itemsDescripcionTemp.get(i);
					itemsFlagNumerico[i] = itemsFlagNumericoTemp.get(i);

				}

				itemsChecked = new boolean[itemsValorTemp.size()];				
			}
						
			
		}		

		// The rows show itemsDescripcion in the same order as the other arrays, so a list position
		// indexes every row array directly.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_checked,itemsDescripcion) ;
		
		listView.setAdapter(adapter) ;
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		String separador = "==";
		// Saved answers for this question are matched by code: an entry checks the row shown with
		// the same alternative code, and one whose alternative is not shown now checks nothing.
		// Each entry is "codigo==texto"; a leading 0 means the row was left unchecked.
		for(Map.Entry<String, List<String>> entry : (Set<Map.Entry<String, List<String>>>) mapaRespuestas.entrySet()){
			Log.d(null, "MAPA: "+entry.getKey()+" = "+entry.getValue());
			 // Only this question's entry is used; keys are question codes stored as Strings.
			 if(entry.getKey().equals( String.valueOf(codigoPregunta))){
		         List<String> temp = new ArrayList<String>();
		         temp = entry.getValue();
		         for(int x =0; x <  temp.size(); x++){
		        	 // Example: "12==ROJO" splits to ["12","ROJO"], "12==" to ["12"] because split
		        	 // drops trailing empty strings, and "0== " to ["0"," "].
		        	 String[] datos = temp.get(x).split(separador);
		        	 int fila = Arrays.asList(itemsValor).indexOf(datos[0]);
		        	 if(Integer.parseInt(datos[0])>0 && fila >= 0){
		        		 
			        	 itemsChecked[fila]=true;
			        	 listView.setItemChecked(fila, true);
						// A restored otros row shows etOtros again with the input type of its
						// flag. It also opens the entry dialog prefilled with the saved text, and
						// Aceptar copies the dialog text back into etOtros.
						if(itemsOtros[fila].equals("1")){
							etOtros.setVisibility(View.VISIBLE);
	
							if(itemsFlagNumerico[fila]==1){
								etOtros.setFilters(
										new InputFilter[] { new InputFilter.LengthFilter(maxLengthNumerico) });
								etOtros.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
								
							}else{
								etOtros.setFilters(
										new InputFilter[] { new InputFilter.LengthFilter(maxLengthComentario) });
								etOtros.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE );
								
							}
							String mensajeGuardado;
							// Two parts mean saved text exists; a bare code such as "12=="
							// restores an empty field.
							if(datos.length==2)
							{	etOtros.setText(datos[1]);
								mensajeGuardado = datos[1];
							}else{
								etOtros.setText("");
								mensajeGuardado = "";
							}
							final AlertDialog alertaDialogo = Util.alertaDialogo(this, "TITULO", "Ingrese valor", R.drawable.info_48x48);
							
							final EditText input = new EditText(this);
							input.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
							input.setText(mensajeGuardado);
							alertaDialogo.setView(input);
							alertaDialogo.setButton2("Aceptar", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									etOtros.setText(input.getText().toString());
									alertaDialogo.dismiss();
								}
							});
							alertaDialogo.show();
						}
		        	 }
		         }
			 }
		}
		
		// Toggles itemsChecked for the tapped row. Unchecking an otros row hides and clears
		// etOtros. Checking one shows it with a numeric or text filter and opens the entry dialog
		// prefilled with the current etOtros text.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {
				
				
				if(itemsChecked[position]){
					itemsChecked[position]=false;
					if(itemsOtros[position].equals("1")){
						etOtros.setVisibility(View.INVISIBLE);
						etOtros.setText("");
					}
				}else{
					itemsChecked[position]=true;
					if(itemsOtros[position].equals("1")){
						etOtros.setVisibility(View.VISIBLE);
	
						if(itemsFlagNumerico[position]==1){
							etOtros.setFilters(
									new InputFilter[] { new InputFilter.LengthFilter(maxLengthNumerico) });
							etOtros.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
							
						}else{
							etOtros.setFilters(
									new InputFilter[] { new InputFilter.LengthFilter(maxLengthComentario) });
							etOtros.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE );
							
						}
						final AlertDialog alertaDialogo = Util.alertaDialogo(CheckActivity.this, "TITULO", "Ingrese valor", R.drawable.info_48x48);
						final EditText input = new EditText(CheckActivity.this);
						input.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
						input.setText( etOtros.getText() );
						alertaDialogo.setView(input);
						alertaDialogo.setButton2("Aceptar", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									etOtros.setText(input.getText().toString());
									Log.d( "", "MENSAJE GUARDADO: " + etOtros.getText());
									alertaDialogo.dismiss();
								}
							});
							alertaDialogo.show();
					}
			
				}	
			}
			
		});
		
		

		
	}
	/**
	 * Builds one answer string per row, in list order: "codigo==TEXTO" for a checked otros row,
	 * "codigo==" for any other checked row, and "0== " for an unchecked row. estado ends as the
	 * result of the last checked row examined: 0 none checked, 1 accepted, 2 empty comment, 3
	 * number out of range, 4 not a number. Only estado 1 saves and leaves the screen; any other
	 * value shows the matching message.
	 */
	public void agregar(){
			
		listaAlternativas = new ArrayList<String>();
		
		// Reset on every call, so only alternatives published by this submission reach a later
		// question's cargarLista.
		MyDbHelper.alternativasSeleccionadasCheck = new ArrayList<Integer>(); 
		
		int estado = 0;		
		double limiteInferior = 0, limiteSuperior = 0;
		int flagNumericoPregunta = 0;
		String mensaje = "";
		for(int i = 0; i < itemsChecked.length; i++){
			if(itemsChecked[i]){
				valores[i] = Integer.parseInt(itemsValor[i]);
				if(itemsOtros[i].equals("1")){
					
						// The text is trimmed, upper-cased and passed through
						// Util.reemplazarCarateresEspeciales before it is saved.
						listaAlternativas.add(	itemsValor[i]+"=="+
								Util.reemplazarCarateresEspeciales(((etOtros.getText()!=null)?(etOtros.getText().toString().trim().toUpperCase()):"")));
					
						// The alternatives are queried again to find the range and numeric flag of
						// the checked row, matched by code.
						List<PreguntaAlternativas> listaPreguntaAlternativas = new ArrayList<PreguntaAlternativas>();
						sqlcon.open();			
						listaPreguntaAlternativas = sqlcon.listarObjetoAlternativas(Integer.parseInt(codigoPregunta), lengua);
						sqlcon.close();
						
						itemsCodigoAlternativa = new int[listaPreguntaAlternativas.size()] ;
						int[] itemsFlagNumerico = new int[listaPreguntaAlternativas.size()] ;
						itemsRangoInicio = new String[listaPreguntaAlternativas.size()] ;
						itemsRangoFin = new String[listaPreguntaAlternativas.size()] ;
						
						for(int a=0;a<listaPreguntaAlternativas.size();a++){
							itemsCodigoAlternativa[a] = listaPreguntaAlternativas.get(a).getCodigoAlternativa();
							itemsFlagNumerico[a] = listaPreguntaAlternativas.get(a).getFlagNumerico();
							itemsRangoInicio[a] = listaPreguntaAlternativas.get(a).getRangoInicio();
							itemsRangoFin[a] = listaPreguntaAlternativas.get(a).getRangoFin();
							
							if(itemsCodigoAlternativa[a] == Integer.parseInt(itemsValor[i]) ){
								// A missing range, or one holding the text "null", counts as 0.
								String bInicio = (itemsRangoInicio[a]!=null)?itemsRangoInicio[a].replace("null", "0"):"0";
								String bFin = (itemsRangoFin[a]!=null)?itemsRangoFin[a].replace("null", "0"):"0";
								flagNumericoPregunta = itemsFlagNumerico[a];
								limiteInferior = Double.parseDouble((bInicio!=null)?bInicio:"0");
								limiteSuperior = Double.parseDouble((bFin!=null)?bFin:"0");
								break;
								
							}
						}
							
						
						String comentarioTemp = Util.reemplazarCarateresEspeciales(((etOtros.getText()!=null)?(etOtros.getText().toString().trim().toUpperCase()):""));
						// Example: with range 1 to 10, the input "15" gives estado 3 and a message
						// showing 1.0 and 10.0, while "7" gives 1. An upper limit of 0 accepts any
						// number, and input that is not a number gives 4.
						if(flagNumericoPregunta==1){
							if(Util.isDouble(comentarioTemp) ){
								if(limiteSuperior > 0){
									double valorDouble = Double.parseDouble(comentarioTemp);
									if(valorDouble >= limiteInferior && valorDouble <= limiteSuperior){
										estado = 1;	
									}else{
										estado = 3;
									}
									
								}else{
									estado = 1;
								}
							}else{
								//Err_Valor_Numerico
								estado = 4;
							}
						}else{							
							// Text rows need only non-empty text after trimming.
							if(comentarioTemp.equals("")){
								//Alerta_Comentario
								estado = 2;
							}else{
								estado = 1;
							}							
						}
				}else{
					
					// For checked non-otros rows in mode 1, both MyDbHelper flags are set. The
					// alternatives that this choice activates, read from the second filter table,
					// are published for a later mode 2 question.
					if(preguntaEspecial == 1){
						MyDbHelper.validarPercepcion = 1;
						MyDbHelper.validarSaberes = 1;
						
						List<PreguntasFiltro> listaPreguntasFiltro2 = new ArrayList<PreguntasFiltro>();
						sqlcon.open();
						listaPreguntasFiltro2 = sqlcon.listarObjetoPreguntasFiltro2(Integer.parseInt(codigoPregunta), Integer.parseInt(itemsValor[i]));
						sqlcon.close();
						
						for(PreguntasFiltro preguntasFiltro2: listaPreguntasFiltro2){
							MyDbHelper.alternativasSeleccionadasCheck.add(preguntasFiltro2.getCodigoAlternativaActivar());						
						}
					}
					listaAlternativas.add(itemsValor[i]+"==");
					estado = 1;
				}
			}else{
				// Unchecked rows still add an entry, so the list length equals the row count;
				// cargarLista skips these on restore because their code is 0.
				listaAlternativas.add("0== ");
			}
		}
		
		if(estado==1){
			// The new answer overwrites any earlier list for this question.
			mapaRespuestas.put(String.valueOf(codigoPregunta), listaAlternativas);
			
			HashMap mapaFiltros = new HashMap();
			List listaPrimera = new ArrayList<PreguntasFiltro>();
			List <PreguntasFiltro> listaPreguntasFiltro = new ArrayList<PreguntasFiltro>();
			sqlcon.open();
			listaPreguntasFiltro = sqlcon.listarObjetoPreguntasFiltro(Integer.parseInt(codigoPregunta));
			sqlcon.close();
			
			// For each filter row of this question, an answer entry keyed by the filter's question
			// adds a question to clear to listaPrimera: the next code in mode 1, otherwise the
			// question to close. If one of its answers has the filter's alternative, mapaFiltros
			// gets the closed question with one "0== " per alternative; for example, 3
			// alternatives give ["0== ","0== ","0== "].
			for(PreguntasFiltro preguntasFiltro: listaPreguntasFiltro){	
			
				//RECORRIENDO MAPA NUEVO
				for(Map.Entry<String, List<String>> entry : (Set<Map.Entry<String, List<String>>>) mapaRespuestas.entrySet()){
					int codigoP = Integer.parseInt(entry.getKey());
					List<String> listAlternativas = entry.getValue();
			    	
			    	List<String> listaCerrar;
					listaCerrar = new ArrayList<String>();
			    	
			    	
			       	if(codigoP == preguntasFiltro.getCodigoPregunta())
					{
			       	   if(preguntaEspecial == 1){
			    		   listaPrimera.add(codigoP+1);	
			    	   }else{
			    		   listaPrimera.add(preguntasFiltro.getCodigoPreguntaCerrar());   
			    	   }										
					   for(String cod : listAlternativas){
						   if(!cod.equals("0== ")){
							   int codigoA = Integer.parseInt(cod.split("==")[0]);
							   if(codigoA == preguntasFiltro.getCodigoAlternativa() ){
								   sqlcon.open();
								   int cantidadAlternativasCerrar = sqlcon.cantidadAlternativasPregunta(preguntasFiltro.getCodigoPreguntaCerrar());
								   sqlcon.close();
								   for(int k =0; k < cantidadAlternativasCerrar; k++){
									   listaCerrar.add("0== ");										   
								   }
								   mapaFiltros.put(String.valueOf(preguntasFiltro.getCodigoPreguntaCerrar()), listaCerrar);
					
							   }	
						   }
					   }
					}
				}
								
			}
			
			int preguntaCerrar;
			
					
			// Removal runs once per mapaFiltros entry, so the questions in listaPrimera are
			// dropped only when at least one filter alternative was chosen; repeated passes remove
			// nothing more.
			for(Map.Entry<String, List<String>> entry : (Set<Map.Entry<String, List<String>>>) mapaFiltros.entrySet()){
				for(int preguntaPrimera : (List<Integer>) listaPrimera){
										
					mapaRespuestas.remove(String.valueOf(preguntaPrimera));
				  		
					
				}
				
			}
			//RECORRIENDO MAPA FINAL PARA ATRIBUIRLE LOS DATOS DEL MAPA FILTRO
			for(Map.Entry<String, List<String>> entry : (Set<Map.Entry<String, List<String>>>) mapaFiltros.entrySet()){
				preguntaCerrar = Integer.parseInt(entry.getKey());									
				List<String> listAlternativasCerrar = entry.getValue();

				if(!(preguntaCerrar == 0)) {												
					mapaRespuestas.put(String.valueOf(preguntaCerrar), listAlternativasCerrar);
				}

			}
			
			
			
			
			// The full answer map goes back to MainActivity under "listaAlternativas", while
			// this screen reads it under "listaRepuestas". finish() keeps this screen off the back
			// stack.
			intent = new Intent(this,MainActivity.class);
			intent.putExtra("codigoPregunta", codigoPregunta);
			intent.putExtra("documentoIdentidad", documentoIdentidad);
			intent.putExtra("longitude", longitude);
			intent.putExtra("latitude", latitude);
			//LUEGO DE FILTRAR LOS DATOS GUARDO EL MAPA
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
		}else{
			if(estado==0)	
				mensaje = "Seleccionar una o mas alternativas.";
			else if(estado==2)
				mensaje = "Ingresar comentario.";
			else if(estado==3)
				mensaje = "El valor ingresado debe ser mayor igual a <<rangoInicio>> y menor igual a <<rangoFin>>".replace("<<rangoInicio>>",String.valueOf(limiteInferior)).replace("<<rangoFin>>",String.valueOf(limiteSuperior));
			else if(estado==4)
				mensaje = "Ingresar un número.";
			
			// The screen stays open for correction and mapaRespuestas is left as it was, though
			// the MyDbHelper selections were already reset above.
			Util.alertaDialog(CheckActivity.this, "mensaje", mensaje, R.drawable.info_48x48);
		}
	} //FIN METODO 
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.check, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int id = item.getItemId();
		// The add action is the path that validates and saves the answer; other items go to the
		// default handling.
		if(id==R.id.menu_agregar){
			agregar();
			return true;
		}
		return super.onOptionsItemSelected(item);
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		
		// Back asks for confirmation and then returns the map unchanged. The key is taken here,
		// so only "Si" leaves the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// esto es para el boton back del celular
		
			final AlertDialog alertDialog = Util.alertaDialogo( CheckActivity.this, "mensaje", "\nDesea salir de la Pregunta?\n", R.drawable.info_48x48);
		
			alertDialog.setButton2("Si", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					Intent intent = new Intent(CheckActivity.this,MainActivity.class);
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
			// "No" only closes the dialog and stays on the question.
			alertDialog.setButton("No", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					alertDialog.dismiss();
				}
			});
			alertDialog.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
