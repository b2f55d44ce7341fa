/*
 * Runs a three-step driver sign-up form: driver details, vehicle details, then document photos,
 * with one panel shown at a time by the inner Tabs helper. onCreate builds the tabs and fetches
 * the vehicle types and brands for the two spinners. Each press of Next copies every form field
 * into the shared driver object and then validates only the current step, moving forward when it
 * passes. Photos come back from the crop screen through onActivityResult and are stored as file
 * paths. The last step registers the text data first and, on success, uploads the photos with the
 * returned token before opening VSplash.
 */
package com.solmerio.cabdriver.activities;

import acs.utils.Acs;
import acs.utils.AcsBox;
import acs.utils.AcsButton;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.thebluealliance.spectrum.SpectrumDialog;
import com.solmerio.cabdriver.R;
import com.solmerio.cabdriver.controllers.Api;
import com.solmerio.cabdriver.listeners.LL;
import com.solmerio.cabdriver.models.DataRegister;
import com.solmerio.cabdriver.models.DriverFull;
import com.solmerio.cabdriver.models.IdName;
import com.solmerio.cabdriver.models.User;
import com.solmerio.cabdriver.utils.Pref;
import com.solmerio.cabdriver.utils.Util;

import java.util.Locale;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.ServerResponse;
import net.gotev.uploadservice.UploadInfo;
import net.gotev.uploadservice.UploadNotificationConfig;
import net.gotev.uploadservice.UploadStatusDelegate;

/**
 * Keeps a single DriverFull across all three steps, so values typed on an earlier step are still
 * held when a later step validates or when register sends them.
 */
public class ActivityRegister extends AppCompatActivity {

    /**
     * Set to this in onCreate; the anonymous callbacks use it for dialogs, toasts and Api calls.
     */
    private Context ctx;
    @BindView(R.id.box) AcsBox _box;
    @BindView(R.id.nombre) EditText _nombre;
    @BindView(R.id.apellido) EditText _apellido;
    @BindView(R.id.clave) EditText _clave;
    @BindView(R.id.email) EditText _email;
    @BindView(R.id.celular) EditText _celular;
    @BindView(R.id.dni) EditText _dni;
    @BindView(R.id.cod_referido) EditText _cod_referido;

    @BindView(R.id.modelo) EditText _modelo;
    @BindView(R.id.placa) EditText _placa;
    @BindView(R.id.ano_fabricacion) EditText _ano_fabricacion;

    @BindView(R.id.id_type_vehicle) Spinner _id_type_vehicle;
    @BindView(R.id.id_marca) Spinner _id_marca;
    @BindView(R.id.color) AcsButton _color;

    @BindView(R.id.foto) View _foto;
    @BindView(R.id.foto_dni) View _foto_dni;
    @BindView(R.id.foto_dni_reverso) View _foto_dni_reverso;
    @BindView(R.id.foto_licencia) View _foto_licencia;
    @BindView(R.id.foto_licencia_reverso) View _foto_licencia_reverso;
    @BindView(R.id.foto_habilitacion) View _foto_habilitacion;
    @BindView(R.id.foto_antecedentes) View _foto_antecedentes;
    @BindView(R.id.foto_auto) View _foto_auto;
    @BindView(R.id.foto_certificado_operaciones) View _foto_certificado_operaciones;
    @BindView(R.id.foto_tarjeta_seguridad_vial) View _foto_tarjeta_seguridad_vial;
    @BindView(R.id.foto_tarjeta) View _foto_tarjeta;
    @BindView(R.id.foto_soat) View _foto_soat;

    @BindView(R.id.agree) CheckBox _agree;
    @BindView(R.id.next) AcsButton _next;

    /**
     * The one object being filled in. getData overwrites its text and spinner values on every Next
     * press, chooseColor sets the color, onActivityResult sets the photo paths, and register
     * stores the server id on it.
     */
    private DriverFull driver = new DriverFull();

    /**
     * Request codes passed to choosePhoto and matched in onActivityResult; each must stay unique,
     * or a returned photo lands in the wrong slot.
     */
    private static final int SELECT_FOTO = 101;
    private static final int SELECT_FOTO_AUTO = 102;
    private static final int SELECT_FOTO_LICENCIA = 103;
    private static final int SELECT_FOTO_LICENCIA_REVERSO = 1031;
    private static final int SELECT_FOTO_HABILITACION = 1010;
    private static final int SELECT_FOTO_ANTECEDENTES = 104;
    private static final int SELECT_FOTO_TARJETA_SEGURIDAD_VIAL = 105;
    private static final int SELECT_FOTO_DNI = 106;
    private static final int SELECT_FOTO_DNI_REVERSO = 1061;
    private static final int SELECT_FOTO_CERTIFICADO_OPERACIONES = 111;
    private static final int SELECT_FOTO_TARJETA = 112;
    private static final int SELECT_FOTO_SOAT = 113;

    /**
     * Built in onCreate after setContentView, because its constructor looks up views with
     * findViewById.
     */
    private Tabs tabs;
    /**
     * The steps in order; Tabs.next and Tabs.prev move one position along it.
     */
    private enum Tab{ DRIVER, VEHICLE, PHOTOS }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Binding must follow setContentView, or the @BindView fields would find no views.
        ButterKnife.bind(this);
        ctx = this;
        // The up arrow comes back through onOptionsItemSelected as android.R.id.home and is routed
        // to onBackPressed, so it steps back through the form.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tabs = new Tabs();

        // The form always opens on the driver step.
        tabs.setTab(Tab.DRIVER);

        // The spinners stay empty until this request succeeds; _box covers the form meanwhile.
        loadDataRegister();
    }

    /**
     * Shows the loading state, then asks Api for the registration data. A success with isSuccess()
     * fills both spinners and hides the box. A network error or an unsuccessful response shows the
     * box's error view, whose retry calls this method again.
     */
    private void loadDataRegister(){
        _box.setLoading();
        Api.ins(ctx).getDataRegister(new LL<DataRegister>(){
            @Override public void onSuccess(DataRegister dataRegister){
                if(dataRegister.isSuccess()){
                    _box.hide();

                    //Spinner: Tipos de vehiculos
                    ArrayAdapter<IdName> adapterTypeVehicles = new ArrayAdapter<>(ctx, android.R.layout.simple_spinner_item);
                    // A placeholder with id 0 sits at position 0; validateDataVehicle rejects
                    // position 0, and getData copies id 0 if it is still selected.
                    adapterTypeVehicles.add(new IdName(0, "Tipo de vehículo..."));
                    for(IdName typeVehicle : dataRegister.type_vehicles)
                        adapterTypeVehicles.add(typeVehicle);
                    adapterTypeVehicles.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    _id_type_vehicle.setAdapter(adapterTypeVehicles);

                    //Spinner: Marcas
                    ArrayAdapter<IdName> adapterMarcas = new ArrayAdapter<>(ctx, android.R.layout.simple_spinner_item);
                    adapterMarcas.add(new IdName(0, "Marca..."));
                    for(IdName marca : dataRegister.marcas)
                        adapterMarcas.add(marca);
                    adapterMarcas.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    _id_marca.setAdapter(adapterMarcas);
                } else onError("");
            }
            @Override public void onError(String error){
                _box.setError(new AcsBox.OnRetryng(){
                    @Override public void onRetryng(){ loadDataRegister(); }
                });
            }
        });
    }

    /**
     * Fills the driver and vehicle fields with demo values; the email uses the current time in
     * milliseconds, so each run gives a different address. Selection 1 is the first real entry
     * after the placeholder, so the spinners must already be loaded.
     */
    private void setDebugValues(){
        _nombre.setText("Demo"+ Util.numRand(2));
        _apellido.setText("Surdemo"+ Util.numRand(2));
        _clave.setText("demo");
        _email.setText(System.currentTimeMillis()+"@demo.com");
        _celular.setText(String.valueOf(Util.numRand(10)));
        _dni.setText(String.valueOf(Util.numRand(10)));
        _id_type_vehicle.setSelection(1);
        _id_marca.setSelection(1);
        _modelo.setText("Debugmodel");
        _placa.setText("CTX-"+ Util.numRand(3));
        _ano_fabricacion.setText("201"+ Util.numRand(1));
    }

    /**
     * Each photo view opens the cropper with its own request code, which onActivityResult uses to
     * pick the DriverFull setter.
     */
    @OnClick(R.id.color) void __color(){ chooseColor(); }
    @OnClick(R.id.foto) void __foto(){ choosePhoto(SELECT_FOTO); }
    @OnClick(R.id.foto_dni) void __foto_dni(){ choosePhoto(SELECT_FOTO_DNI); }
    @OnClick(R.id.foto_dni_reverso) void __foto_dni_reverso(){ choosePhoto(SELECT_FOTO_DNI_REVERSO); }
    @OnClick(R.id.foto_licencia) void __foto_licencia(){ choosePhoto(SELECT_FOTO_LICENCIA); }
    @OnClick(R.id.foto_licencia_reverso) void __foto_licencia_reverso(){ choosePhoto(SELECT_FOTO_LICENCIA_REVERSO); }
    @OnClick(R.id.foto_habilitacion) void __foto_habilitacion(){ choosePhoto(SELECT_FOTO_HABILITACION); }
    @OnClick(R.id.foto_antecedentes) void __foto_antecedentes(){ choosePhoto(SELECT_FOTO_ANTECEDENTES); }

    @OnClick(R.id.foto_auto) void __foto_auto(){ choosePhoto(SELECT_FOTO_AUTO); }
    @OnClick(R.id.foto_certificado_operaciones) void __foto_certificado_operaciones(){ choosePhoto(SELECT_FOTO_CERTIFICADO_OPERACIONES); }
    @OnClick(R.id.foto_tarjeta_seguridad_vial) void __foto_tarjeta_seguridad_vial(){ choosePhoto(SELECT_FOTO_TARJETA_SEGURIDAD_VIAL); }
    @OnClick(R.id.foto_tarjeta) void __foto_tarjeta(){ choosePhoto(SELECT_FOTO_TARJETA); }
    @OnClick(R.id.foto_soat) void __foto_soat(){ choosePhoto(SELECT_FOTO_SOAT); }
    /**
     * Opens the terms URL in an external app through an ACTION_VIEW intent.
     */
    @OnClick(R.id.agree_text) void __agree_text(){
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(Api.URL_TERMS));
        startActivity(i);
    }

    @OnClick(R.id.next) void __next(){ clickNext(); }

    /**
     * Opens a palette from R.array.vehicle_colors; picking a color closes the dialog at once
     * because dismiss-on-select is on.
     */
    public void chooseColor(){
        new SpectrumDialog.Builder(this)
                .setColors(R.array.vehicle_colors)
                .setSelectedColor(0)
                .setDismissOnColorSelected(true)
                .setOnColorSelectedListener(new SpectrumDialog.OnColorSelectedListener(){
                    @Override public void onColorSelected(boolean positiveResult, int color){
                        // Only a positive result changes the color, so closing the dialog without
                        // a choice leaves the previous value.
                        if(positiveResult){
                            // %06X pads to at least six hex digits but prints the whole int, alpha
                            // included: opaque red 0xFFFF0000 becomes "#FFFF0000".
                            driver.setColor(String.format("#%06X", color));
                            _color.setBgColor(color);
                        }
                    }
                })
                .build()
                .show(getSupportFragmentManager(), "");
    }

    /**
     * Starts the crop screen without guidelines and asks for a 900 by 900 result; the request code
     * comes back unchanged in onActivityResult.
     */
    private void choosePhoto(int id){
        startActivityForResult(CropImage.activity()
                .setGuidelines(CropImageView.Guidelines.OFF)
                .setRequestedSize(900, 900)
                .getIntent(ctx), id);
    }

    /**
     * Handles every Next press. getData runs first so the validators see the current text,
     * cleanErrors removes earlier error markers, and then only the visible step is checked. Each
     * validator calls tabs.next itself when its checks pass; the photo validator calls register
     * instead.
     */
    private void clickNext(){
        getData();
        cleanErrors();
        switch(tabs.getCurrent()){
            case DRIVER: validateDataDriver(); break;
            case VEHICLE: validateDataVehicle(); break;
            case PHOTOS: validateDataPhotos(); break;
            default: break;
        }
    }

    /**
     * Reads every field on all three steps, visible or not, trimming surrounding spaces. For
     * example "  Ana " is stored as "Ana", and a field holding only spaces becomes empty and so
     * fails the required checks.
     */
    private void getData(){
        driver.setNombre(_nombre.getText().toString().trim());
        driver.setApellido(_apellido.getText().toString().trim());
        driver.setClave(_clave.getText().toString().trim());
        driver.setEmail(_email.getText().toString().trim());
        driver.setCelular(_celular.getText().toString().trim());

        driver.setDni(_dni.getText().toString().trim());
        driver.setCodigo_referido(_cod_referido.getText().toString().trim());

        // The spinner items are the IdName objects added in loadDataRegister, so the cast holds;
        // the placeholder gives id 0.
        driver.setId_type_vehicle(((IdName)_id_type_vehicle.getSelectedItem()).id);
        driver.setId_marca(((IdName)_id_marca.getSelectedItem()).id);


        driver.setModelo(_modelo.getText().toString().trim());
        driver.setPlaca(_placa.getText().toString().trim());
        driver.setAno_fabricacion(_ano_fabricacion.getText().toString().trim());

    }

    private void cleanErrors(){
        _nombre.setError(null);
        _apellido.setError(null);
        _clave.setError(null);
        _email.setError(null);
        _celular.setError(null);
        _modelo.setError(null);
    }

    /**
     * Checks the driver fields in a fixed order and stops at the first failure. That field gets an
     * error message and the focus, and the step does not change. The referral code is never
     * checked, so it is optional.
     */
    private void validateDataDriver(){
        if(driver.getNombre().isEmpty()){
            _nombre.setError("Campo requerido");
            _nombre.requestFocus();
        } else if(driver.getApellido().isEmpty()){
            _apellido.setError("Campo requerido");
            _apellido.requestFocus();
        } else if(driver.getCelular().isEmpty()){
            _celular.setError("Campo requerido");
            _celular.requestFocus();
        } else if(driver.getCelular().length() < 7){
            _celular.setError("Ingresa un números de teléfono celular valido");
            _celular.requestFocus();
        } else if(driver.getEmail().isEmpty()){
            _email.setError("Campo requerido");
            _email.requestFocus();
        } else if(!Acs.isEmail(driver.getEmail())){
            _email.setError("Ingrese un email válido");
            _email.requestFocus();
        } else if(driver.getClave().isEmpty()){
            _clave.setError("Campo requerido");
            _clave.requestFocus();
        } else if(driver.getDni().isEmpty()){
            _dni.setError("Campo requerido");
            _dni.requestFocus();
        }else tabs.next();
    }

    /**
     * Rejects a spinner still on its placeholder (position 0) with an alert, then requires model,
     * plate and year to be non-empty. The year is not checked for range or format.
     */
    private void validateDataVehicle(){
        if(_id_type_vehicle.getSelectedItemPosition() == 0)
            Util.alert(ctx, "Seleccione el tipo de vehículo");
        else if(_id_marca.getSelectedItemPosition() == 0)
            Util.alert(ctx, "Seleccione la marca de vehículo");
        else if(driver.getModelo().isEmpty()){
            _modelo.setError("Campo requerido");
            _modelo.requestFocus();
        } else if(driver.getPlaca().isEmpty()){
            _placa.setError("Campo requerido");
            _placa.requestFocus();
        } else if(driver.getAno_fabricacion().isEmpty()){
            _ano_fabricacion.setError("Campo requerido");
            _ano_fabricacion.requestFocus();
        } else tabs.next();

    }

    /**
     * Checks the twelve photo slots in a fixed order and alerts about the first one still null. A
     * slot is set only by a successful crop in onActivityResult. After the photos, the terms box
     * must be ticked before register runs.
     */
    private void validateDataPhotos(){
        if(driver.getFoto() == null)
            Util.alert(ActivityRegister.this, "Debes elegir una foto para tu perfil");
        else if(driver.getFoto_dni() == null)
            Util.alert(ActivityRegister.this, "Elegir foto: Cédula de identidad");
        else if(driver.getFoto_dni_reverso() == null)
            Util.alert(ActivityRegister.this, "Elegir foto: Cédula de identidad Reverso");
        else if(driver.getFoto_licencia() == null)
            Util.alert(ActivityRegister.this, "Elegir foto: Licencia de conducir");
        else if(driver.getFoto_licencia_reverso() == null)
            Util.alert(ActivityRegister.this, "Elegir foto: Licencia de conducir Reverso");
        else if(driver.getFoto_habilitacion() == null)
            Util.alert(ActivityRegister.this, "Elegir foto: Planilla de servicio basico");
        else if(driver.getFoto_antecedentes() == null)
            Util.alert(ActivityRegister.this, "Elegir foto: Antecedentes penales");
        else if(driver.getFoto_auto() == null)
            Util.alert(ActivityRegister.this, "Elegir foto: Vehículo");
        else if(driver.getFoto_certificado_operaciones() == null)
            Util.alert(ActivityRegister.this, "Elegir foto: Certif. Operaciones");
        else if(driver.getFoto_tarjeta_seguridad_vial() == null)
            Util.alert(ActivityRegister.this, "Elegir foto: Matrícula vehicular");
        else if(driver.getFoto_tarjeta() == null)
            Util.alert(ActivityRegister.this, "Elegir foto: Matrícula reverso");
        else if(driver.getFoto_soat() == null)
            Util.alert(ActivityRegister.this, "Elegir foto: Placa de vehículo");
        else if(!_agree.isChecked()){
            Util.alert(ActivityRegister.this, R.string.invalid_agree);
        } else register();
    }

    /**
     * Sends the collected text data with a blocking progress dialog. Photos are not part of this
     * call; they go up afterwards in doFileUpload using the token from the response.
     */
    private void register(){
        ProgressDialog dialog = ProgressDialog.show(ctx, "Registrando","Espere un momento por favor...", true);

        // Attaches the token saved in preferences under "frb_token" to the driver before sending.
        driver.setFirebase(Pref.ins(this).getString("frb_token"));

        Api.ins(ctx).register(driver, new LL<User>(){
            @Override public void onSuccess(User user){
                dialog.dismiss();
                // On success the id and user are stored and Api is reloaded before the upload
                // starts, so the upload runs with the new user in place.
                if(user.isSuccess()){
                    driver.setId(user.getId());
                    Pref.ins(ctx).setUser(user);
                    Api.ins(ctx).reload();
                    doFileUpload(user);
                    Log.i("ACS", "Registrado, id: "+user.getId());
                } else switch(user.getIName()){
                    case "email":
                        tabs.setTab(Tab.DRIVER);
                        _email.setError(user.getIMessage());
                        _email.requestFocus();
                        break;
                    case "celular":
                        tabs.setTab(Tab.DRIVER);
                        _celular.setError(user.getIMessage());
                        _celular.requestFocus();
                        break;
                    default:
                        AlertDialog.Builder dialog = new AlertDialog.Builder(ActivityRegister.this);
                        dialog.setTitle("Ha ocurrido un problema");
                        dialog.setMessage(user.getIMessage());
                        dialog.setPositiveButton(android.R.string.ok, null);
                        dialog.show();
                        break;
                }

            }
            // Retry calls register again, which shows a new progress dialog and resends the whole
            // driver.
            @Override public void onError(String error){
                dialog.dismiss();
                new AlertDialog.Builder(ctx)
                    .setTitle("Error al registrar")
                    .setMessage("Se produjo un error al intentar registrar")
                    .setPositiveButton("Reintentar", new DialogInterface.OnClickListener(){
                        @Override public void onClick(DialogInterface dialog, int which){ register(); }
                    })
                    .setNegativeButton("Cancelar", null)
                    .show();
            }
        });
    }

    /**
     * Only RESULT_OK stores a photo. Any other result code, cancellation included, shows the #0002
     * toast, and a request code matching no case is ignored.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK){
            switch(requestCode){
                case SELECT_FOTO:
                    // Stores the cropped image's file path, which doFileUpload later passes to
                    // addFileToUpload; the grey multiply filter on the view's background marks the
                    // slot as filled.
                    driver.setFoto(CropImage.getActivityResult(data).getUri().getPath());
                    _foto.getBackground().setColorFilter(Color.parseColor("#DDDDDD"), PorterDuff.Mode.MULTIPLY);
                    break;
                case SELECT_FOTO_AUTO:
                    driver.setFoto_auto(CropImage.getActivityResult(data).getUri().getPath());
                    _foto_auto.getBackground().setColorFilter(Color.parseColor("#DDDDDD"), PorterDuff.Mode.MULTIPLY);
                    break;
                case SELECT_FOTO_LICENCIA:
                    driver.setFoto_licencia(CropImage.getActivityResult(data).getUri().getPath());
                    _foto_licencia.getBackground().setColorFilter(Color.parseColor("#DDDDDD"), PorterDuff.Mode.MULTIPLY);
                    break;
                case SELECT_FOTO_LICENCIA_REVERSO:
                    driver.setFoto_licencia_reverso(CropImage.getActivityResult(data).getUri().getPath());
                    _foto_licencia_reverso.getBackground().setColorFilter(Color.parseColor("#DDDDDD"), PorterDuff.Mode.MULTIPLY);
                    break;
                case SELECT_FOTO_HABILITACION:
                    driver.setFoto_habilitacion(CropImage.getActivityResult(data).getUri().getPath());
                    _foto_habilitacion.getBackground().setColorFilter(Color.parseColor("#DDDDDD"), PorterDuff.Mode.MULTIPLY);
                    break;
                case SELECT_FOTO_ANTECEDENTES:
                    driver.setFoto_antecedentes(CropImage.getActivityResult(data).getUri().getPath());
                    _foto_antecedentes.getBackground().setColorFilter(Color.parseColor("#DDDDDD"), PorterDuff.Mode.MULTIPLY);
                    break;
                case SELECT_FOTO_TARJETA_SEGURIDAD_VIAL:
                    driver.setFoto_tarjeta_seguridad_vial(CropImage.getActivityResult(data).getUri().getPath());
                    _foto_tarjeta_seguridad_vial.getBackground().setColorFilter(Color.parseColor("#DDDDDD"), PorterDuff.Mode.MULTIPLY);
                    break;
                case SELECT_FOTO_DNI:
                    driver.setFoto_dni(CropImage.getActivityResult(data).getUri().getPath());
                    _foto_dni.getBackground().setColorFilter(Color.parseColor("#DDDDDD"), PorterDuff.Mode.MULTIPLY);
                    break;
                case SELECT_FOTO_DNI_REVERSO:
                    driver.setFoto_dni_reverso(CropImage.getActivityResult(data).getUri().getPath());
                    _foto_dni_reverso.getBackground().setColorFilter(Color.parseColor("#DDDDDD"), PorterDuff.Mode.MULTIPLY);
                    break;
                case SELECT_FOTO_CERTIFICADO_OPERACIONES:
                    driver.setFoto_certificado_operaciones(CropImage.getActivityResult(data).getUri().getPath());
                    _foto_certificado_operaciones.getBackground().setColorFilter(Color.parseColor("#DDDDDD"), PorterDuff.Mode.MULTIPLY);
                    break;
                case SELECT_FOTO_TARJETA:
                    driver.setFoto_tarjeta(CropImage.getActivityResult(data).getUri().getPath());
                    _foto_tarjeta.getBackground().setColorFilter(Color.parseColor("#DDDDDD"), PorterDuff.Mode.MULTIPLY);
                    break;
                case SELECT_FOTO_SOAT:
                    driver.setFoto_soat(CropImage.getActivityResult(data).getUri().getPath());
                    _foto_soat.getBackground().setColorFilter(Color.parseColor("#DDDDDD"), PorterDuff.Mode.MULTIPLY);
                    break;
            }
        } else  Util.toast(ctx,"Se produjo un error #0002");
    }

    /**
     * Builds the notification shown while the upload runs. Tapping it in any state opens VSplash,
     * and each of the four states (progress, completed, error, cancelled) has its own message and
     * icon color.
     */
    protected UploadNotificationConfig getNotificationConfig(String title){
        UploadNotificationConfig config = new UploadNotificationConfig();

        // FLAG_UPDATE_CURRENT reuses an existing PendingIntent with request code 1 and replaces
        // its extras instead of creating a second one.
        PendingIntent clickIntent = PendingIntent.getActivity(this, 1,
            new Intent(this, VSplash.class), PendingIntent.FLAG_UPDATE_CURRENT);

        config
            .setTitleForAllStatuses(title)
            .setRingToneEnabled(true)
            .setClickIntentForAllStatuses(clickIntent)
            .setClearOnActionForAllStatuses(true);

        config.getProgress().message = "Cargando...";
        config.getProgress().iconResourceID = R.mipmap.ic_launcher;
        config.getProgress().iconColorResourceID = Color.BLUE;

        config.getCompleted().message = "Carga completa";
        config.getCompleted().iconResourceID = R.mipmap.ic_launcher;
        config.getCompleted().iconColorResourceID = Color.GREEN;

        config.getError().message = "Error al cargar";
        config.getError().iconResourceID = R.mipmap.ic_launcher;
        config.getError().iconColorResourceID = Color.RED;

        config.getCancelled().message = "Cancelado";
        config.getCancelled().iconResourceID = R.mipmap.ic_launcher;
        config.getCancelled().iconColorResourceID = Color.YELLOW;

        return config;
    }

    /**
     * Builds one multipart POST holding every photo path that is not empty, each under its own
     * form field name, plus the user's token. A progress dialog stays up until the delegate
     * reports error or completion. A failure while building the request, for example an unreadable
     * file path, is caught and shown as a toast.
     */
    private void doFileUpload(final User user){

        try{
            MultipartUploadRequest mur = new MultipartUploadRequest(this, "002",
                Api.URL_DRIVER_UPLOAD)
                .setMethod("POST")
                .setUtf8Charset()
                .setNotificationConfig(getNotificationConfig("Cargando imágenes"))
                .setMaxRetries(5)
                .setUsesFixedLengthStreamingMode(true);

            if(!Acs.isEmpty(driver.getFoto())) mur.addFileToUpload(driver.getFoto(), "foto");
            if(!Acs.isEmpty(driver.getFoto_dni())) mur.addFileToUpload(driver.getFoto_dni(), "foto_dni");
            if(!Acs.isEmpty(driver.getFoto_dni_reverso())) mur.addFileToUpload(driver.getFoto_dni_reverso(), "foto_dni_reverso");
            if(!Acs.isEmpty(driver.getFoto_licencia())) mur.addFileToUpload(driver.getFoto_licencia(), "foto_licencia");
            if(!Acs.isEmpty(driver.getFoto_licencia_reverso())) mur.addFileToUpload(driver.getFoto_licencia_reverso(), "foto_licencia_reverso");
            if(!Acs.isEmpty(driver.getFoto_habilitacion())) mur.addFileToUpload(driver.getFoto_habilitacion(), "foto_habilitacion");
            if(!Acs.isEmpty(driver.getFoto_antecedentes())) mur.addFileToUpload(driver.getFoto_antecedentes(), "foto_antecedentes");

            if(!Acs.isEmpty(driver.getFoto_auto())) mur.addFileToUpload(driver.getFoto_auto(), "foto_auto");
            if(!Acs.isEmpty(driver.getFoto_certificado_operaciones())) mur.addFileToUpload(driver.getFoto_certificado_operaciones(), "foto_certificado_operaciones");
            if(!Acs.isEmpty(driver.getFoto_tarjeta_seguridad_vial())) mur.addFileToUpload(driver.getFoto_tarjeta_seguridad_vial(), "foto_tarjeta_seguridad_vial");
            if(!Acs.isEmpty(driver.getFoto_tarjeta())) mur.addFileToUpload(driver.getFoto_tarjeta(), "foto_tarjeta");
            if(!Acs.isEmpty(driver.getFoto_soat())) mur.addFileToUpload(driver.getFoto_soat(), "foto_soat");

            // The token from the registration response identifies the new user to the upload
            // endpoint.
            mur.addParameter("token", user.getToken());
            mur.setMaxRetries(5);

            final ProgressDialog dialog = ProgressDialog.show(ctx, "Registrando","Cargando imágenes...", true);

            mur.setDelegate(new UploadStatusDelegate(){
                @Override public void onProgress(Context context, UploadInfo uploadInfo){}
                // Retry calls doFileUpload with the same user, which builds and starts a fresh
                // request; register is not called again.
                @Override public void onError(Context context, UploadInfo uploadInfo, ServerResponse serverResponse, Exception exception){
                    dialog.dismiss();
                    new AlertDialog.Builder(ctx)
                        .setTitle("Error")
                        .setMessage("Se produjo un error al cargar imágenes")
                        .setPositiveButton("Reintentar", new DialogInterface.OnClickListener(){
                            @Override public void onClick(DialogInterface dialog, int which){ doFileUpload(user); }
                        })
                        .setNegativeButton("Cancelar", null)
                        .show();
                }
                // Closes the dialog, logs the result and opens VSplash. Elapsed time is in
                // milliseconds and divided with integers, so 2500 ms is logged as 2 s.
                @Override public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse){
                    dialog.dismiss();
                    Log.i("ACS",String.format(Locale.getDefault(),
                        "ID %1$s: completed in %2$ds at %3$.2f Kbit/s. Response code: %4$d, body:[%5$s]",
                        uploadInfo.getUploadId(),
                        uploadInfo.getElapsedTime()/1000,
                        uploadInfo.getUploadRate(),
                        serverResponse.getHttpCode(),
                        serverResponse.getBodyAsString()));

                    VSplash.open(ctx);
                }
                // Cancelling does nothing here, and the progress dialog shown above stays open.
                @Override public void onCancelled(Context context, UploadInfo uploadInfo){}
            });

            mur.startUpload();
           }catch (Exception exc) {
                Log.e("ACS",exc.getMessage(),exc);
                Util.toast(ctx, "Se produjo un error al cargar imágenes");
           }
    }

    /**
     * Routes the toolbar up arrow to onBackPressed so both follow the same step-back rules.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item){
        boolean result;
        switch(item.getItemId()){
            case android.R.id.home: onBackPressed(); result = true; break;
            default: result = super.onOptionsItemSelected(item); break;
        }
        return result;
    }

    /**
     * On a later step, back goes to the previous step. On the driver step, a null name means
     * getData has not run yet, so the activity closes at once. After the first Next press the name
     * is a non-null string, so a dialog asks before data is lost.
     */
    @Override public void onBackPressed(){
        if(tabs.getCurrent() == Tab.DRIVER){
            if(driver.getNombre() == null) finish();
            else{
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setMessage("Se perderán los datos ingresados.");
                dialog.setPositiveButton("Salir", new DialogInterface.OnClickListener(){
                    @Override public void onClick(DialogInterface dialog, int which){ finish(); } });
                dialog.setNegativeButton("Permanecer", null);
                dialog.show();
            }
        }else tabs.prev();
    }

    /**
     * Tracks the current step and shows only its panel. mCurrent changes only through setTab, and
     * next and prev both call it, so the visible panel and getCurrent() always match.
     */
    private class Tabs {
        private Tab mCurrent;
        private ScrollView svMain;
        private View
            tabDriver, tabVehicle, tabPhotos;
        private AcsButton btnNext;
        public Tabs(){
            // findViewById works here only because the activity's content view is already set when
            // onCreate creates Tabs.
            svMain = (ScrollView)findViewById(R.id.root);
            btnNext = (AcsButton)findViewById(R.id.next);
            tabDriver = findViewById(R.id.llTabDriver);
            tabVehicle = findViewById(R.id.llTabVehicle);
            tabPhotos = findViewById(R.id.llTabPhotos);
        }
        private Tab getCurrent(){ return mCurrent; }

        /**
         * Hides all three panels, scrolls to the top and sets the default button label, then shows
         * the chosen panel. Resetting the label each time is what restores "Siguiente" when moving
         * back from the photo step.
         */
        public void setTab(Tab tab){
            mCurrent = tab;
            svMain.fullScroll(View.FOCUS_UP);
            tabDriver.setVisibility(View.GONE);
            tabVehicle.setVisibility(View.GONE);
            tabPhotos.setVisibility(View.GONE);
            btnNext.setText("Siguiente");

            switch(tab){
                case DRIVER:
                    tabDriver.setVisibility(View.VISIBLE);
                    break;
                case VEHICLE:
                    tabVehicle.setVisibility(View.VISIBLE);
                break;
                case PHOTOS:
                    tabPhotos.setVisibility(View.VISIBLE);
                    btnNext.setText("Terminar");
                    break;
                default: break;
            }
        }
        /**
         * Does nothing on the driver step; onBackPressed handles that case itself.
         */
        public void prev(){
            switch(getCurrent()){
                case VEHICLE: setTab(Tab.DRIVER); break;
                case PHOTOS: setTab(Tab.VEHICLE); break;
                default: break;
            }
        }
        /**
         * Does nothing on the photo step, where validateDataPhotos calls register instead of
         * moving on.
         */
        public void next(){
            switch(mCurrent){
                case DRIVER: setTab(Tab.VEHICLE); break;
                case VEHICLE: setTab(Tab.PHOTOS); break;
                default: break;
            }
        }
    }
}
