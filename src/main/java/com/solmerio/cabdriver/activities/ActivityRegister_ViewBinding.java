/*
 * Wires the registration screen's layout views into fields of the given ActivityRegister and
 * routes their clicks to its handler methods, then undoes both on unbind. The constructor looks up
 * each required view by id under the source view, casts it where the field has a narrower type,
 * and stores it on the target. For every clickable view it also keeps its own reference, so the
 * listener can be detached later without reading the target's fields. unbind may run only once per
 * instance, because it clears target first and a second call then throws.
 */
package com.solmerio.cabdriver.activities;

import acs.utils.AcsBox;
import acs.utils.AcsButton;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solmerio.cabdriver.R;

/**
 * Holds no view state of its own beyond the clickable views; every other reference lives on the
 * target activity.
 */
public class ActivityRegister_ViewBinding implements Unbinder {

    /**
     * Non-null from construction until unbind; null afterwards is the marker that bindings are
     * already cleared.
     */
    private ActivityRegister target;
    /**
     * These keep each view whose click listener this object installed, so unbind can remove them
     * after the target's fields are nulled; agreeTextView has no matching field on the target at
     * all.
     */
    private View nextView;
    private View colorView;
    private View fotoView;
    private View fotoDniView;
    private View fotoDniReversoView;
    private View fotoLicenciaView;
    private View fotoLicenciaReversoView;
    private View fotoHabilitacionView;
    private View fotoAntecedentesView;
    private View fotoAutoView;
    private View fotoCertificadoOperacionesView;
    private View fotoTarjetaSeguridadVialView;
    private View fotoTarjetaView;
    private View fotoSoatView;
    private View agreeTextView;

    @UiThread
    public ActivityRegister_ViewBinding(ActivityRegister target) {
        // The decor view is the root of the whole window, so any id in the content layout
        // resolves; it has to be called after setContentView or every required lookup fails.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ActivityRegister_ViewBinding(final ActivityRegister target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws an IllegalStateException if the id is absent or the view
        // has another type, and the quoted description goes into that message.
        target._box = Utils.findRequiredViewAsType(source, R.id.box, "field '_box'", AcsBox.class);
        // A view that is both a field and a click target is fetched once as a plain View, cast for
        // the field, and the uncast reference kept for unbind.
        view = Utils.findRequiredView(source, R.id.next, "field '_next' and method '__next'");
        target._next = Utils.castView(view, R.id.next, "field '_next'", AcsButton.class);
        nextView = view;
        // The debouncing listener drops extra taps until the pending one is handled, so a quick
        // double tap does not run __next twice in a row.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.__next();
            }
        });
        target._nombre = Utils.findRequiredViewAsType(source, R.id.nombre, "field '_nombre'", EditText.class);
        target._apellido = Utils.findRequiredViewAsType(source, R.id.apellido, "field '_apellido'", EditText.class);
        target._celular = Utils.findRequiredViewAsType(source, R.id.celular, "field '_celular'", EditText.class);
        target._email = Utils.findRequiredViewAsType(source, R.id.email, "field '_email'", EditText.class);
        target._clave = Utils.findRequiredViewAsType(source, R.id.clave, "field '_clave'", EditText.class);
        target._dni = Utils.findRequiredViewAsType(source, R.id.dni, "field '_dni'", EditText.class);
        target._cod_referido = Utils.findRequiredViewAsType(source, R.id.cod_referido, "field '_cod_referido'", EditText.class);
        target._id_type_vehicle = Utils.findRequiredViewAsType(source, R.id.id_type_vehicle, "field '_id_type_vehicle'", Spinner.class);
        target._id_marca = Utils.findRequiredViewAsType(source, R.id.id_marca, "field '_id_marca'", Spinner.class);
        target._modelo = Utils.findRequiredViewAsType(source, R.id.modelo, "field '_modelo'", EditText.class);
        target._placa = Utils.findRequiredViewAsType(source, R.id.placa, "field '_placa'", EditText.class);
        target._ano_fabricacion = Utils.findRequiredViewAsType(source, R.id.ano_fabricacion, "field '_ano_fabricacion'", EditText.class);
        view = Utils.findRequiredView(source, R.id.color, "field '_color' and method '__color'");
        target._color = Utils.castView(view, R.id.color, "field '_color'", AcsButton.class);
        colorView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.__color();
            }
        });
        // The photo views are stored as plain View with no cast, so any widget type with these ids
        // satisfies the binding.
        view = Utils.findRequiredView(source, R.id.foto, "field '_foto' and method '__foto'");
        target._foto = view;
        fotoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.__foto();
            }
        });
        view = Utils.findRequiredView(source, R.id.foto_dni, "field '_foto_dni' and method '__foto_dni'");
        target._foto_dni = view;
        fotoDniView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.__foto_dni();
            }
        });
        view = Utils.findRequiredView(source, R.id.foto_dni_reverso, "field '_foto_dni_reverso' and method '__foto_dni_reverso'");
        target._foto_dni_reverso = view;
        fotoDniReversoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.__foto_dni_reverso();
            }
        });
        view = Utils.findRequiredView(source, R.id.foto_licencia, "field '_foto_licencia' and method '__foto_licencia'");
        target._foto_licencia = view;
        fotoLicenciaView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.__foto_licencia();
            }
        });
        view = Utils.findRequiredView(source, R.id.foto_licencia_reverso, "field '_foto_licencia_reverso' and method '__foto_licencia_reverso'");
        target._foto_licencia_reverso = view;
        fotoLicenciaReversoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.__foto_licencia_reverso();
            }
        });
        view = Utils.findRequiredView(source, R.id.foto_habilitacion, "field '_foto_habilitacion' and method '__foto_habilitacion'");
        target._foto_habilitacion = view;
        fotoHabilitacionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.__foto_habilitacion();
            }
        });
        view = Utils.findRequiredView(source, R.id.foto_antecedentes, "field '_foto_antecedentes' and method '__foto_antecedentes'");
        target._foto_antecedentes = view;
        fotoAntecedentesView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.__foto_antecedentes();
            }
        });
        view = Utils.findRequiredView(source, R.id.foto_auto, "field '_foto_auto' and method '__foto_auto'");
        target._foto_auto = view;
        fotoAutoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.__foto_auto();
            }
        });
        view = Utils.findRequiredView(source, R.id.foto_certificado_operaciones, "field '_foto_certificado_operaciones' and method '__foto_certificado_operaciones'");
        target._foto_certificado_operaciones = view;
        fotoCertificadoOperacionesView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.__foto_certificado_operaciones();
            }
        });
        view = Utils.findRequiredView(source, R.id.foto_tarjeta_seguridad_vial, "field '_foto_tarjeta_seguridad_vial' and method '__foto_tarjeta_seguridad_vial'");
        target._foto_tarjeta_seguridad_vial = view;
        fotoTarjetaSeguridadVialView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.__foto_tarjeta_seguridad_vial();
            }
        });
        view = Utils.findRequiredView(source, R.id.foto_tarjeta, "field '_foto_tarjeta' and method '__foto_tarjeta'");
        target._foto_tarjeta = view;
        fotoTarjetaView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.__foto_tarjeta();
            }
        });
        view = Utils.findRequiredView(source, R.id.foto_soat, "field '_foto_soat' and method '__foto_soat'");
        target._foto_soat = view;
        fotoSoatView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.__foto_soat();
            }
        });
        // The checkbox is only stored; its label view below is only clickable and is never stored
        // on the target.
        target._agree = Utils.findRequiredViewAsType(source, R.id.agree, "field '_agree'", CheckBox.class);
        view = Utils.findRequiredView(source, R.id.agree_text, "method '__agree_text'");
        agreeTextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.__agree_text();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ActivityRegister target = this.target;
        // Guards against a second unbind, which would otherwise call setOnClickListener on views
        // already set to null here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields are nulled so that any repeat call hits the guard above.
        this.target = null;

        // Dropping these references lets the inflated view tree be collected even if the activity
        // object is still reachable.
        target._box = null;
        target._next = null;
        target._nombre = null;
        target._apellido = null;
        target._celular = null;
        target._email = null;
        target._clave = null;
        target._dni = null;
        target._cod_referido = null;
        target._id_type_vehicle = null;
        target._id_marca = null;
        target._modelo = null;
        target._placa = null;
        target._ano_fabricacion = null;
        target._color = null;
        target._foto = null;
        target._foto_dni = null;
        target._foto_dni_reverso = null;
        target._foto_licencia = null;
        target._foto_licencia_reverso = null;
        target._foto_habilitacion = null;
        target._foto_antecedentes = null;
        target._foto_auto = null;
        target._foto_certificado_operaciones = null;
        target._foto_tarjeta_seguridad_vial = null;
        target._foto_tarjeta = null;
        target._foto_soat = null;
        target._agree = null;

        // Each anonymous listener captures target, so detaching it breaks the view-to-activity
        // link; the view reference is then dropped too.
        nextView.setOnClickListener(null);
        nextView = null;
        colorView.setOnClickListener(null);
        colorView = null;
        fotoView.setOnClickListener(null);
        fotoView = null;
        fotoDniView.setOnClickListener(null);
        fotoDniView = null;
        fotoDniReversoView.setOnClickListener(null);
        fotoDniReversoView = null;
        fotoLicenciaView.setOnClickListener(null);
        fotoLicenciaView = null;
        fotoLicenciaReversoView.setOnClickListener(null);
        fotoLicenciaReversoView = null;
        fotoHabilitacionView.setOnClickListener(null);
        fotoHabilitacionView = null;
        fotoAntecedentesView.setOnClickListener(null);
        fotoAntecedentesView = null;
        fotoAutoView.setOnClickListener(null);
        fotoAutoView = null;
        fotoCertificadoOperacionesView.setOnClickListener(null);
        fotoCertificadoOperacionesView = null;
        fotoTarjetaSeguridadVialView.setOnClickListener(null);
        fotoTarjetaSeguridadVialView = null;
        fotoTarjetaView.setOnClickListener(null);
        fotoTarjetaView = null;
        fotoSoatView.setOnClickListener(null);
        fotoSoatView = null;
        agreeTextView.setOnClickListener(null);
        agreeTextView = null;
    }
}
