package pe.com.pritetra.mkl.util;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import pe.com.pritetra.mkl.encuesta.R;

/**
 * Shows one stored response per row and warns when its DNI is not in the sample or out of
 * sequence.
 */
public class CustomCursorAdapterRespuestasPreguntas extends CursorAdapter {

    public CustomCursorAdapterRespuestasPreguntas(Context context, Cursor cursor) {
        super(context, cursor);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return(LayoutInflater.from(parent.getContext()).inflate(R.layout.fila_respuestas, parent,  false));
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView textView;
        // Se hace el bindeo de las columnas con sus respectivos components de la UI.
        String dni = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(2)) );
        // Column 16 holds the DNI check value, 17 the optional extra text, 1 the survey code, 0
        // the id and 10 the survey name.
        int  verificacionDni = cursor.getInt( cursor.getColumnIndex(cursor.getColumnName(16)) );
        int  codigoEncuesta = cursor.getInt(  cursor.getColumnIndex(cursor.getColumnName(1)) );

        String complemento = (cursor.getString(  cursor.getColumnIndex(cursor.getColumnName(17)) ) != null) ? cursor.getString( cursor.getColumnIndex(cursor.getColumnName(17)) ) : "";
        // The extra text gets a separator only when it is present, so a missing value adds nothing
        // after the DNI.
        if(!(complemento.equals("")) ){ complemento = " - " + complemento; }

        // sin codigo de encuesta no se muestra aviso de secuencia
        if( codigoEncuesta == 0 ){ verificacionDni = 31; }

        TextView txtMensaje = (TextView) view.findViewById(R.id.tv_mensaje);
        // Only 3, 7, 15 and 31 count as in sequence; 0 means the DNI is missing from the sample.
        // Rows are reused, so tv_mensaje is cleared when neither case applies.
        if(verificacionDni == 0){
            txtMensaje.setText("DNI NO EXISTE EN MUESTRA");
        }else if( !( verificacionDni == 3 || verificacionDni == 7 || verificacionDni == 15 || verificacionDni ==31 ) ){
            txtMensaje.setText("FUERA DE SECUENCIA");
        }else{
            txtMensaje.setText("");
        }

        textView = (TextView) view.findViewById(R.id.tv_idRespuesta);
        String placeholder = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(0)) );
        textView.setText(placeholder);

        textView = (TextView) view.findViewById(R.id.tv_encuesta);
        placeholder = codigoEncuesta + ".- " + cursor.getString(cursor.getColumnIndex(cursor.getColumnName(10)) );
        textView.setText(placeholder);

        textView = (TextView) view.findViewById(R.id.tv_documentoIdentidad);
        placeholder = "DNI : " + dni + complemento ;
        textView.setText(placeholder);
    }
}
