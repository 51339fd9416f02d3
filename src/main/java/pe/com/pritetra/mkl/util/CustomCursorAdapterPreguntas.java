/*
 * Fills fila_preguntas rows from a question cursor: newView inflates the row and CursorAdapter
 * calls bindView for each position to set the number, code, description and multiseleccion text,
 * and to pick a status icon. Columns are read by fixed position, so the query must put number at
 * 1, code at 2, description at 4, multiseleccion at 5 and status at 6.
 */
package pe.com.pritetra.mkl.util;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import pe.com.pritetra.mkl.encuesta.R;

public class CustomCursorAdapterPreguntas extends CursorAdapter {

    public CustomCursorAdapterPreguntas(Context context, Cursor cursor) {
        super(context, cursor);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // attachToRoot is false because the list view adds the row itself.
        return(LayoutInflater.from(parent.getContext()).inflate(R.layout.fila_preguntas, parent,  false));
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView textView = (TextView) view.findViewById(R.id.tv_numeroOrden);
        // Looking up the name of column 1 and then its index returns position 1 again, unless an
        // earlier column has the same name.
        String placeholder = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(1)) );
        textView.setText(placeholder);

        textView = (TextView) view.findViewById(R.id.tv_codigoPregunta);
        placeholder = cursor.getString( cursor.getColumnIndex(cursor.getColumnName(2)) );
        textView.setText(placeholder);

        textView = (TextView) view.findViewById(R.id.tv_descripcionPregunta);
        // Joins number and description, for example number 3 and text "Edad" give "3 .- Edad".
        placeholder = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(1))) + " .- " + cursor.getString( cursor.getColumnIndex(cursor.getColumnName(4)) );
        textView.setText(placeholder);

        textView = (TextView) view.findViewById(R.id.tv_multiseleccion);
        placeholder = cursor.getString(  cursor.getColumnIndex(cursor.getColumnName(5)) );
        textView.setText(placeholder);

        String valor = cursor.getString(  cursor.getColumnIndex(cursor.getColumnName(6)) );
        ImageView imageView = (ImageView) view.findViewById(R.id.img_estadoPregunta);
        // Status "1" shows the check icon, "2" the lock icon, and any other value, such as "0",
        // the next icon.
        if(valor.equals("1")){
            imageView.setImageResource(R.drawable.check2_48x48);
        }else if(valor.equals("2")){
            imageView.setImageResource(R.drawable.candado_48x48);
        }else{
            imageView.setImageResource(R.drawable.next_48x48);
        }
    }
}
