#!/usr/bin/env bash
# mqtt-pwd.sh: stands in for the external MQTT password tool (MQTT_PWD/STM32CRCLib.exe) that the
# PULSON tab (SpecialToolPanel.generatePasswordWithExternalProgram) and the MQTT generator dialog
# (MqttSettingsGeneratorPanel) run as "<Settings.mqttPwdPath> -u <serial>". The program takes its
# standard output, trimmed, as the device's MQTT password and wants exit code 0 within 5 s.
# The password here is derived from the serial: the first 16 hex digits of SHA-256("<serial>").
# Use: set mqttPwdPath=stubs/mqtt-pwd.sh in settings.properties (the file must stay executable).
if [ "$#" -ne 2 ] || [ "$1" != "-u" ] || [ -z "$2" ]; then
	echo "użycie: $0 -u <serial>" >&2
	exit 2
fi
printf '%s' "$2" | sha256sum | cut -c1-16
