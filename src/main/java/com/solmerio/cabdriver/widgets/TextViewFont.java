package com.solmerio.cabdriver.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.solmerio.cabdriver.R;

public class TextViewFont extends TextView {

  public TextViewFont(Context context) {
    super(context);
  }

  public TextViewFont(Context context, AttributeSet attrs) {
    super(context, attrs);
    applyAttributes(context, attrs);
  }

  public TextViewFont(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    applyAttributes(context, attrs);
  }

  /**
   * Not run by the one-argument constructor, so views built in code keep the default typeface.
   */
  private void applyAttributes(Context context, AttributeSet attrs){
    // obtenemos todos los atributos del componente que se están pasando y los parseamos a una variable del tipo TypedArray
    TypedArray values =  context.obtainStyledAttributes(attrs, R.styleable.TextViewFont);

    // obtenemos el tipo de fuente
    int tipo = values.getInt(R.styleable.TextViewFont_fontType, 3);
    values.recycle();
    String strFont = "";

    // en función del valor del archivo, creamos un nombre real de archivo de fuente.
    switch (tipo) {
      case 0 :
        strFont = "Roboto-Bold.ttf";
        break;
      case 1 :
        strFont = "Roboto-Light.ttf";
        break;
      case 2 :
        strFont = "Roboto-Medium.ttf";
        break;
      case 3 :
        strFont = "Roboto-Regular.ttf";
        break;
    }

    // cambiamos el tipo de letra del TextView dentro de un intento controlado
    // se usa el bloque de intento por si algo sale mal.
    // No deseamos que la aplicación se apague.  El mal tipo de letra
    // como no ser capaz de encontrar el archivo, tiene un bajo riesgo, pero podría pasar.
    try {
      // A missing or unreadable asset throws instead of returning null; the catch keeps the
      // default typeface rather than failing the inflate.
      Typeface font = Typeface.createFromAsset(getResources().getAssets(), "fonts/" + strFont);
      if (font != null) {
        setTypeface(font);
      }
    } catch (RuntimeException e) {
    }
  }
}
